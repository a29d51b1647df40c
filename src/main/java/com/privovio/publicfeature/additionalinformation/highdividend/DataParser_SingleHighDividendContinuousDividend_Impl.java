/*
 * Converts a record holding an Integer year and a Double totalDividend for one commKey between a
 * three-string list and a SingleHighDividendContinuousDividend object. Slot 0 is year, slot 1
 * totalDividend and slot 2 commKey, and toOrigin writes that same order back.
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
public final class DataParser_SingleHighDividendContinuousDividend_Impl
implements DataParser
{
    
    @NotNull
    @Override
    public AdditionalInformation parse(@NotNull final List<String> informationRaw){
        //当前为得到可用的数据
        final Integer year=PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(0));
        // Both numeric slots keep null on a failed parse, which is why year is an Integer rather
        // than an int; nothing is defaulted before the constructor call.
        final Double totalDividend=PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(1));
        final String commKey=informationRaw.get(2);
        //start 创建结果
        return new SingleHighDividendContinuousDividend(commKey,year,totalDividend);
    }
    
    @NotNull
    @Override
    public List<String> toOrigin(@NotNull final AdditionalInformation information){
        //start 创建原始数据
        final SingleHighDividendContinuousDividend singleHighDividendContinuousDividend=(SingleHighDividendContinuousDividend)information;
        return Arrays.asList(String.valueOf(singleHighDividendContinuousDividend.getYear()),String.valueOf(singleHighDividendContinuousDividend.getTotalDividend()),singleHighDividendContinuousDividend.getCommKey());
    }
}
