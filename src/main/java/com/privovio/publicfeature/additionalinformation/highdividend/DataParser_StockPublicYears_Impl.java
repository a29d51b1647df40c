/*
 * Converts a two-string list into a StockPublicYears object and back. Slot 0 is publicYears,
 * parsed as a Double so fractional values fit, and left null when parsing fails; slot 1 is
 * commKey, taken as it is.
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
public final class DataParser_StockPublicYears_Impl
implements DataParser
{
    
    @NotNull
    @Override
    public AdditionalInformation parse(@NotNull final List<String> informationRaw){
        //当前为得到可用的数据
        final Double publicYears=PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(0));
        final String commKey=informationRaw.get(1);
        //start 创建结果
        return new StockPublicYears(commKey,publicYears);
    }
    
    @NotNull
    @Override
    public List<String> toOrigin(@NotNull final AdditionalInformation information){
        //start 创建原始数据
        final StockPublicYears stockPublicYears=(StockPublicYears)information;
        // Emits exactly two entries in parse's order; a longer input list loses its extra entries
        // after a round trip, since parse reads only slots 0 and 1.
        return Arrays.asList(String.valueOf(stockPublicYears.getPublicYears()),stockPublicYears.getCommKey());
    }
}
