/*
 * Converts a futures volume-difference record between a four-string list and a
 * FuturesVolumeDifference object. parse reads slot 0 as lotDifference, 1 as timeMillis (a long), 2
 * as index and 3 as brushDifference, and uses the type's MIN_VALUE when PrimitiveParser returns
 * null. toOrigin writes the fields back in that same slot order, which differs from the
 * constructor's argument order.
 */
package com.privovio.publicfeature.additionalinformation.futuresvolumedifference;

import androidx.annotation.Keep;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.List;

@Keep
public final class DataParser_FuturesVolumeDifference_Impl
implements DataParser
{
    
    @NotNull
    @Override
    public AdditionalInformation parse(@NotNull final List<String> informationRaw){
        //当前为得到可用的数据
        //无法解析时使用该类型的最小值作为默认值
        Integer lotDifferenceValueLocal0;
        // Example: a null parse result for slot 0 leaves lotDifference at -2147483648; slot 1
        // falls back to Long.MIN_VALUE instead, because timeMillis is held as a long.
        if((lotDifferenceValueLocal0= PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(0))) == null)lotDifferenceValueLocal0=Integer.MIN_VALUE;
        final int lotDifference=lotDifferenceValueLocal0;
        Long timeMillisValueLocal1;
        if((timeMillisValueLocal1= PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1))) == null)timeMillisValueLocal1=Long.MIN_VALUE;
        final long timeMillis=timeMillisValueLocal1;
        Integer indexValueLocal2;
        if((indexValueLocal2= PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(2))) == null)indexValueLocal2=Integer.MIN_VALUE;
        final int index=indexValueLocal2;
        Integer brushDifferenceValueLocal3;
        if((brushDifferenceValueLocal3= PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(3))) == null)brushDifferenceValueLocal3=Integer.MIN_VALUE;
        final int brushDifference=brushDifferenceValueLocal3;
        //start 创建结果
        return new FuturesVolumeDifference(index,lotDifference,brushDifference,timeMillis);
    }
    
    @NotNull
    @Override
    public List<String> toOrigin(@NotNull final AdditionalInformation information){
        //start 创建原始数据
        final FuturesVolumeDifference futuresVolumeDifference=(FuturesVolumeDifference)information;
        // Always returns four entries, and slot 2 holds the index, which
        // TargetFinder_FuturesVolumeDifference_Impl turns into the record's target string.
        return Arrays.asList(String.valueOf(futuresVolumeDifference.getLotDifference()),String.valueOf(futuresVolumeDifference.getTimeMillis()),String.valueOf(futuresVolumeDifference.getIndex()),String.valueOf(futuresVolumeDifference.getBrushDifference()));
    }
}
