/*
 * Maps a five-slot string list to a StockAveragePrice and back. parse reads each slot by a fixed
 * index. It converts numeric text through PrimitiveParser and puts the type's MIN_VALUE constant
 * in place of a null result, and it takes slot 3 as the commKey unchanged. toOrigin writes the
 * fields back with String.valueOf in that same slot order, so a slot change in one method needs
 * the same change in the other.
 */
package com.privovio.publicfeature.additionalinformation.stockaverageprice;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

public final class DataParser_StockAveragePrice_Impl implements DataParser {
    @Override
    public AdditionalInformation parse(List<String> informationRaw) {
        // The list needs at least five entries because slot 4 is read last; List.get throws
        // IndexOutOfBoundsException on a shorter list before any object is built.
        long dealTimeInMillis;
        {
            Long _wrap_getDealTimeInMillis = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
            if(_wrap_getDealTimeInMillis==null) {
                _wrap_getDealTimeInMillis=Long.MIN_VALUE;
            }
            dealTimeInMillis = _wrap_getDealTimeInMillis;
        }
        long serialNumber;
        {
            Long _wrap_getSerialNumber = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
            if(_wrap_getSerialNumber==null) {
                _wrap_getSerialNumber=Long.MIN_VALUE;
            }
            serialNumber = _wrap_getSerialNumber;
        }
        double averagePrice;
        {
            Double _wrap_getAveragePrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
            if(_wrap_getAveragePrice==null) {
                // Double.MIN_VALUE is the smallest positive double, about 4.9E-324, so a missing
                // average price is a tiny positive value, unlike the negative long and int
                // sentinels.
                _wrap_getAveragePrice=Double.MIN_VALUE;
            }
            averagePrice = _wrap_getAveragePrice;
        }
        String commKey;
        {
            commKey = informationRaw.get(3);
        }
        int index;
        {
            Integer _wrap_getIndex = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(4));
            if(_wrap_getIndex==null) {
                _wrap_getIndex=Integer.MIN_VALUE;
            }
            index = _wrap_getIndex;
        }
        // The arguments follow the constructor's order, not the slot order. For example,
        // dealTimeInMillis comes from slot 0 but is passed last.
        return new StockAveragePrice( serialNumber, commKey, index, averagePrice, dealTimeInMillis );
    }

    @Override
    public List<String> toOrigin(AdditionalInformation information) {
        // The cast throws ClassCastException for any other AdditionalInformation type.
        StockAveragePrice _tmp = (StockAveragePrice)information;
        return Arrays.asList(String.valueOf(_tmp.getTimeInMillis()), String.valueOf(_tmp.getSerialNumber()), String.valueOf(_tmp.getAveragePrice()), _tmp.getCommKey(), String.valueOf(_tmp.getIndex()));
    }
}
