/*
 * Maps an 11-slot string list to a StockCandlestick and back. parse reads each slot by a fixed
 * index, converts numeric text with PrimitiveParser and replaces a null result with the type's
 * MIN_VALUE constant. Slot 7 is taken as the commKey unchanged. toOrigin writes the getters back
 * with String.valueOf in that same slot order, so the two methods must be edited together whenever
 * a slot moves.
 */
package com.privovio.publicfeature.additionalinformation.stockcandlestick;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

public final class DataParser_StockCandlestick_Impl implements DataParser {
    @Override
    public AdditionalInformation parse(List<String> informationRaw) {
        // The list needs at least 11 entries because slot 10 is read last, for open; a shorter
        // list makes List.get throw IndexOutOfBoundsException.
        long serialNumber;
        {
            Long _wrap_getSerialNumber = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
            if(_wrap_getSerialNumber==null) {
                _wrap_getSerialNumber=Long.MIN_VALUE;
            }
            serialNumber = _wrap_getSerialNumber;
        }
        long amountInRange;
        {
            Long _wrap_getAmountInRange = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
            if(_wrap_getAmountInRange==null) {
                _wrap_getAmountInRange=Long.MIN_VALUE;
            }
            amountInRange = _wrap_getAmountInRange;
        }
        double close;
        {
            Double _wrap_getClose = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
            if(_wrap_getClose==null) {
                // A missing close, like low, high and open, defaults to Double.MIN_VALUE, about
                // 4.9E-324, which is a tiny positive number. The long and int fields, by contrast,
                // default to negative sentinels.
                _wrap_getClose=Double.MIN_VALUE;
            }
            close = _wrap_getClose;
        }
        long time;
        {
            Long _wrap_getTime = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(3));
            if(_wrap_getTime==null) {
                _wrap_getTime=Long.MIN_VALUE;
            }
            time = _wrap_getTime;
        }
        int timeRange;
        {
            Integer _wrap_getTimeRange = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(4));
            if(_wrap_getTimeRange==null) {
                // A missing timeRange becomes Integer.MIN_VALUE, -2147483648.
                _wrap_getTimeRange=Integer.MIN_VALUE;
            }
            timeRange = _wrap_getTimeRange;
        }
        double low;
        {
            Double _wrap_getLow = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
            if(_wrap_getLow==null) {
                _wrap_getLow=Double.MIN_VALUE;
            }
            low = _wrap_getLow;
        }
        double high;
        {
            Double _wrap_getHigh = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(6));
            if(_wrap_getHigh==null) {
                _wrap_getHigh=Double.MIN_VALUE;
            }
            high = _wrap_getHigh;
        }
        String commKey;
        {
            // Slot 7 is copied without parsing or checks, so whatever string sits there, null
            // included, becomes the key.
            commKey = informationRaw.get(7);
        }
        int index;
        {
            Integer _wrap_getIndex = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(8));
            if(_wrap_getIndex==null) {
                _wrap_getIndex=Integer.MIN_VALUE;
            }
            index = _wrap_getIndex;
        }
        long totalAmount;
        {
            Long _wrap_getTotalAmount = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(9));
            if(_wrap_getTotalAmount==null) {
                _wrap_getTotalAmount=Long.MIN_VALUE;
            }
            totalAmount = _wrap_getTotalAmount;
        }
        double open;
        {
            Double _wrap_getOpen = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(10));
            if(_wrap_getOpen==null) {
                _wrap_getOpen=Double.MIN_VALUE;
            }
            open = _wrap_getOpen;
        }
        // The arguments follow the constructor's order, not the slot order. open is read from slot
        // 10 but passed fifth, and commKey is read from slot 7 but passed first.
        return new StockCandlestick( commKey, serialNumber, index, timeRange, open, high, low, close, amountInRange, totalAmount, time );
    }

    @Override
    public List<String> toOrigin(AdditionalInformation information) {
        // The cast throws ClassCastException for any other AdditionalInformation type.
        StockCandlestick _tmp = (StockCandlestick)information;
        // Produces 11 strings in parse's slot order with commKey added as is. Arrays.asList gives
        // a fixed-size list, so callers cannot add or remove slots.
        return Arrays.asList(String.valueOf(_tmp.getSerialNumber()), String.valueOf(_tmp.getAmountInRange()), String.valueOf(_tmp.getClose()), String.valueOf(_tmp.getTime()), String.valueOf(_tmp.getTimeRange()), String.valueOf(_tmp.getLow()), String.valueOf(_tmp.getHigh()), _tmp.getCommKey(), String.valueOf(_tmp.getIndex()), String.valueOf(_tmp.getTotalAmount()), String.valueOf(_tmp.getOpen()));
    }
}
