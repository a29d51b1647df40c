/*
 * Converts a high-dividend continuous-dividend record between a three-string list and a
 * HighDividendContinuousDividend object, and back in the same slot order: slot 0 is condition,
 * slot 1 commKey, slot 2 the cumulative number. Unlike the futures parsers, no default is
 * substituted, and the numeric slot stays a nullable Double.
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
public final class DataParser_HighDividendContinuousDividend_Impl
implements DataParser
{
    
    @NotNull
    @Override
    public AdditionalInformation parse(@NotNull final List<String> informationRaw){
        //当前为得到可用的数据
        final String condition=informationRaw.get(0);
        final String commKey=informationRaw.get(1);
        // The Double stays null when parseDoubleOrNull returns null, so the object can carry a
        // missing value instead of a sentinel number.
        final Double releaseCashDividendCumulativeYear=PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
        //start 创建结果
        return new HighDividendContinuousDividend(commKey,releaseCashDividendCumulativeYear,condition);
    }
    
    @NotNull
    @Override
    public List<String> toOrigin(@NotNull final AdditionalInformation information){
        //start 创建原始数据
        final HighDividendContinuousDividend highDividendContinuousDividend=(HighDividendContinuousDividend)information;
        return Arrays.asList(highDividendContinuousDividend.getCondition(),highDividendContinuousDividend.getCommKey(),String.valueOf(highDividendContinuousDividend.getReleaseCashDividendCumulativeYear()));
    }
}
