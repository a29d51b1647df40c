/*
 * Converts a record holding an Integer year and a Double percentageOfTheIndustryRate for one
 * commKey between a three-string list and a SingleHighDividendOperatingProfitRatio object. Slot 0
 * is year, slot 1 the rate and slot 2 commKey, whereas the HighDividendOperatingProfitRatio parser
 * puts its rate in slot 0.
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
public final class DataParser_SingleHighDividendOperatingProfitRatio_Impl
implements DataParser
{
    
    @NotNull
    @Override
    public AdditionalInformation parse(@NotNull final List<String> informationRaw){
        //当前为得到可用的数据
        final Integer year=PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(0));
        final Double percentageOfTheIndustryRate=PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(1));
        // commKey is the last slot and is not parsed, so any string there, an empty one included,
        // is kept as the key.
        final String commKey=informationRaw.get(2);
        //start 创建结果
        return new SingleHighDividendOperatingProfitRatio(commKey,year,percentageOfTheIndustryRate);
    }
    
    @NotNull
    @Override
    public List<String> toOrigin(@NotNull final AdditionalInformation information){
        //start 创建原始数据
        final SingleHighDividendOperatingProfitRatio singleHighDividendOperatingProfitRatio=(SingleHighDividendOperatingProfitRatio)information;
        return Arrays.asList(String.valueOf(singleHighDividendOperatingProfitRatio.getYear()),String.valueOf(singleHighDividendOperatingProfitRatio.getPercentageOfTheIndustryRate()),singleHighDividendOperatingProfitRatio.getCommKey());
    }
}
