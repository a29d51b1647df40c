/*
 * Converts a high-dividend operating-profit-ratio record between a three-string list and a
 * HighDividendOperatingProfitRatio object. The number comes first: slot 0 is
 * percentageOfTheIndustryRate, slot 1 condition and slot 2 commKey. toOrigin writes the same
 * order, and a slot that fails numeric parsing goes into the object as null.
 */
package com.privovio.publicfeature.additionalinformation.highdividend;

import androidx.annotation.Keep;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.List;

@Keep
public final class DataParser_HighDividendOperatingProfitRatio_Impl
implements DataParser
{
    
    @NotNull
    @Override
    public AdditionalInformation parse(@NotNull final List<String> informationRaw){
        //当前为得到可用的数据
        final Double percentageOfTheIndustryRate=PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(0));
        final String condition=informationRaw.get(1);
        final String commKey=informationRaw.get(2);
        //start 创建结果
        return new HighDividendOperatingProfitRatio(commKey,percentageOfTheIndustryRate,condition);
    }
    
    @NotNull
    @Override
    public List<String> toOrigin(@NotNull final AdditionalInformation information){
        //start 创建原始数据
        final HighDividendOperatingProfitRatio highDividendOperatingProfitRatio=(HighDividendOperatingProfitRatio)information;
        // Keep this order in step with parse: commKey anywhere but index 2 would make the next
        // parse read it as the rate or the condition.
        return Arrays.asList(String.valueOf(highDividendOperatingProfitRatio.getPercentageOfTheIndustryRate()),highDividendOperatingProfitRatio.getCondition(),highDividendOperatingProfitRatio.getCommKey());
    }
}
