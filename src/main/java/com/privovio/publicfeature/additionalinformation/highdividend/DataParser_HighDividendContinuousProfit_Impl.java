/*
 * Converts a high-dividend continuous-profit record between a three-string list and a
 * HighDividendContinuousProfit object: slot 0 is condition, slot 1 commKey and slot 2 the
 * profit-years number, and toOrigin emits them in that order again. The constructor takes commKey
 * first, so its argument order differs from the list order.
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
public final class DataParser_HighDividendContinuousProfit_Impl
implements DataParser
{
    
    @NotNull
    @Override
    public AdditionalInformation parse(@NotNull final List<String> informationRaw){
        //当前为得到可用的数据
        final String condition=informationRaw.get(0);
        final String commKey=informationRaw.get(1);
        // No fallback here: when parseDoubleOrNull returns null, the object receives null for
        // continuousProfitForNYears instead of a minimum value.
        final Double continuousProfitForNYears=PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
        //start 创建结果
        return new HighDividendContinuousProfit(commKey,continuousProfitForNYears,condition);
    }
    
    @NotNull
    @Override
    public List<String> toOrigin(@NotNull final AdditionalInformation information){
        //start 创建原始数据
        final HighDividendContinuousProfit highDividendContinuousProfit=(HighDividendContinuousProfit)information;
        return Arrays.asList(highDividendContinuousProfit.getCondition(),highDividendContinuousProfit.getCommKey(),String.valueOf(highDividendContinuousProfit.getContinuousProfitForNYears()));
    }
}
