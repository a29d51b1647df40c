/*
 * Converts a record holding a Double roa and an Integer year for one commKey between a
 * three-string list and a SingleHighDividendROA object. Slot 0 is roa, slot 1 year and slot 2
 * commKey, in both directions.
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
public final class DataParser_SingleHighDividendROA_Impl
implements DataParser
{
    
    @NotNull
    @Override
    public AdditionalInformation parse(@NotNull final List<String> informationRaw){
        //当前为得到可用的数据
        final Double roa=PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(0));
        // year keeps null when parseIntOrNull returns null; the constructor receives commKey, year
        // and roa, which is not the list order.
        final Integer year=PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(1));
        final String commKey=informationRaw.get(2);
        //start 创建结果
        return new SingleHighDividendROA(commKey,year,roa);
    }
    
    @NotNull
    @Override
    public List<String> toOrigin(@NotNull final AdditionalInformation information){
        //start 创建原始数据
        final SingleHighDividendROA singleHighDividendROA=(SingleHighDividendROA)information;
        return Arrays.asList(String.valueOf(singleHighDividendROA.getRoa()),String.valueOf(singleHighDividendROA.getYear()),singleHighDividendROA.getCommKey());
    }
}
