/*
 * Converts a record holding an Integer year and a Double dividendYield for one commKey between a
 * three-string list and a SingleHighDividendDividendYield object, with year in slot 0, yield in
 * slot 1 and commKey in slot 2 in both directions.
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
public final class DataParser_SingleHighDividendDividendYield_Impl
implements DataParser
{
    
    @NotNull
    @Override
    public AdditionalInformation parse(@NotNull final List<String> informationRaw){
        //当前为得到可用的数据
        final Integer year=PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(0));
        // Example: a list holding a parseable year, an unparseable yield and a key gives an object
        // whose dividendYield is null, while year and commKey are still set.
        final Double dividendYield=PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(1));
        final String commKey=informationRaw.get(2);
        //start 创建结果
        return new SingleHighDividendDividendYield(commKey,year,dividendYield);
    }
    
    @NotNull
    @Override
    public List<String> toOrigin(@NotNull final AdditionalInformation information){
        //start 创建原始数据
        final SingleHighDividendDividendYield singleHighDividendDividendYield=(SingleHighDividendDividendYield)information;
        return Arrays.asList(String.valueOf(singleHighDividendDividendYield.getYear()),String.valueOf(singleHighDividendDividendYield.getDividendYield()),singleHighDividendDividendYield.getCommKey());
    }
}
