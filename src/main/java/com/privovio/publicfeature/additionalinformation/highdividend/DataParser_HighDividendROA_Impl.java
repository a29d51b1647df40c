/*
 * Converts a high-dividend ROA record between a three-string list and a HighDividendROA object:
 * condition at slot 0, commKey at slot 1, averageROA at slot 2, and toOrigin writes them back in
 * the same order.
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
public final class DataParser_HighDividendROA_Impl
implements DataParser
{
    
    @NotNull
    @Override
    public AdditionalInformation parse(@NotNull final List<String> informationRaw){
        //当前为得到可用的数据
        final String condition=informationRaw.get(0);
        final String commKey=informationRaw.get(1);
        // averageROA is left null when parseDoubleOrNull returns null; unlike the futures parsers,
        // no minimum value is substituted.
        final Double averageROA=PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
        //start 创建结果
        return new HighDividendROA(commKey,averageROA,condition);
    }
    
    @NotNull
    @Override
    public List<String> toOrigin(@NotNull final AdditionalInformation information){
        //start 创建原始数据
        final HighDividendROA highDividendROA=(HighDividendROA)information;
        return Arrays.asList(highDividendROA.getCondition(),highDividendROA.getCommKey(),String.valueOf(highDividendROA.getAverageROA()));
    }
}
