/*
 * Converts a record holding a Double singleShareSurplus and an Integer year for one commKey
 * between a three-string list and a SingleHighDividendContinuousProfit object. The slot order
 * differs from the sibling continuous-dividend parser: slot 0 is the surplus, slot 1 the year,
 * slot 2 commKey.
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
public final class DataParser_SingleHighDividendContinuousProfit_Impl
implements DataParser
{
    
    @NotNull
    @Override
    public AdditionalInformation parse(@NotNull final List<String> informationRaw){
        //当前为得到可用的数据
        final Double singleShareSurplus=PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(0));
        final Integer year=PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(1));
        final String commKey=informationRaw.get(2);
        //start 创建结果
        return new SingleHighDividendContinuousProfit(commKey,year,singleShareSurplus);
    }
    
    @NotNull
    @Override
    public List<String> toOrigin(@NotNull final AdditionalInformation information){
        //start 创建原始数据
        final SingleHighDividendContinuousProfit singleHighDividendContinuousProfit=(SingleHighDividendContinuousProfit)information;
        // Writes surplus, year and commKey in the order parse reads them; the constructor takes
        // commKey, year and surplus instead, so map fields by name when editing.
        return Arrays.asList(String.valueOf(singleHighDividendContinuousProfit.getSingleShareSurplus()),String.valueOf(singleHighDividendContinuousProfit.getYear()),singleHighDividendContinuousProfit.getCommKey());
    }
}
