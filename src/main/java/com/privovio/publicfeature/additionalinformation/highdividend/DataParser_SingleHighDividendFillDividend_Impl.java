/*
 * Converts a record holding two Integers, day and season, for one commKey between a three-string
 * list and a SingleHighDividendFillDividend object. Slot 0 is day, slot 1 season and slot 2
 * commKey, and toOrigin writes them back in that order.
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
public final class DataParser_SingleHighDividendFillDividend_Impl
implements DataParser
{
    
    @NotNull
    @Override
    public AdditionalInformation parse(@NotNull final List<String> informationRaw){
        //当前为得到可用的数据
        final Integer day=PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(0));
        // season is read from slot 1 but passed to the constructor before day, so match the two
        // Integers by name when editing; either one stays null if its slot fails to parse.
        final Integer season=PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(1));
        final String commKey=informationRaw.get(2);
        //start 创建结果
        return new SingleHighDividendFillDividend(commKey,season,day);
    }
    
    @NotNull
    @Override
    public List<String> toOrigin(@NotNull final AdditionalInformation information){
        //start 创建原始数据
        final SingleHighDividendFillDividend singleHighDividendFillDividend=(SingleHighDividendFillDividend)information;
        return Arrays.asList(String.valueOf(singleHighDividendFillDividend.getDay()),String.valueOf(singleHighDividendFillDividend.getSeason()),singleHighDividendFillDividend.getCommKey());
    }
}
