/*
 * Converts a high-dividend dividend-yield record between a three-string list and a
 * HighDividendDividendYield object and back. Here the number comes first: slot 0 is averageYield,
 * slot 1 condition and slot 2 commKey. In the continuous-dividend and continuous-profit parsers
 * the number is last.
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
public final class DataParser_HighDividendDividendYield_Impl
implements DataParser
{
    
    @NotNull
    @Override
    public AdditionalInformation parse(@NotNull final List<String> informationRaw){
        //当前为得到可用的数据
        final Double averageYield=PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(0));
        final String condition=informationRaw.get(1);
        // commKey sits at index 2 in this layout, and toOrigin keeps it there so its list parses
        // back the same way; a failed yield parse stays null and is not defaulted.
        final String commKey=informationRaw.get(2);
        //start 创建结果
        return new HighDividendDividendYield(commKey,averageYield,condition);
    }
    
    @NotNull
    @Override
    public List<String> toOrigin(@NotNull final AdditionalInformation information){
        //start 创建原始数据
        final HighDividendDividendYield highDividendDividendYield=(HighDividendDividendYield)information;
        return Arrays.asList(String.valueOf(highDividendDividendYield.getAverageYield()),highDividendDividendYield.getCondition(),highDividendDividendYield.getCommKey());
    }
}
