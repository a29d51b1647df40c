/*
 * Turns a fifteen-entry text list into a FuturesCandlestick, one bar of open, high, low and close
 * prices with interval and running totals, and converts it back. parse takes every position by
 * fixed index and runs numeric text through PrimitiveParser. It uses the type's MIN_VALUE when
 * that parser returns null. The key at position 9 is kept as text. toOrigin writes the fields in
 * the same order parse reads them.
 */
package com.privovio.publicfeature.additionalinformation.futurescandlestick;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

public final class DataParser_FuturesCandlestick_Impl implements DataParser {
    /**
     * Reads positions 0 through 14, so the list needs at least fifteen entries or List.get throws
     * IndexOutOfBoundsException.
     */
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        final Long serialNumberParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
        final long serialNumber = serialNumberParsed == null ? Long.MIN_VALUE : serialNumberParsed;
        final Long intervalTotalVolumeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
        // The volumes and serial number fall back to Long.MIN_VALUE when PrimitiveParser returns
        // null. intervalTotalPrice, a double, falls back to Double.MIN_VALUE, 4.9E-324.
        final long intervalTotalVolume = intervalTotalVolumeParsed == null ? Long.MIN_VALUE : intervalTotalVolumeParsed;
        final Double intervalTotalPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
        final double intervalTotalPrice = intervalTotalPriceParsed == null ? Double.MIN_VALUE : intervalTotalPriceParsed;
        final Double averagePriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(3));
        final double averagePrice = averagePriceParsed == null ? Double.MIN_VALUE : averagePriceParsed;
        final Double closePriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(4));
        final double closePrice = closePriceParsed == null ? Double.MIN_VALUE : closePriceParsed;
        final Long timeMillisParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(5));
        final long timeMillis = timeMillisParsed == null ? Long.MIN_VALUE : timeMillisParsed;
        final Integer timeIntervalParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(6));
        // timeInterval is the only field besides index parsed as an int, and its fallback is
        // Integer.MIN_VALUE, -2147483648.
        final int timeInterval = timeIntervalParsed == null ? Integer.MIN_VALUE : timeIntervalParsed;
        final Double lowestPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(7));
        final double lowestPrice = lowestPriceParsed == null ? Double.MIN_VALUE : lowestPriceParsed;
        final Double highestPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(8));
        final double highestPrice = highestPriceParsed == null ? Double.MIN_VALUE : highestPriceParsed;
        // Kept as raw text; TargetFinder_FuturesCandlestick_Impl returns it as the target.
        final String commKey = informationRaw.get(9);
        final Double quoteChangedParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(10));
        final double quoteChanged = quoteChangedParsed == null ? Double.MIN_VALUE : quoteChangedParsed;
        final Integer indexParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(11));
        final int index = indexParsed == null ? Integer.MIN_VALUE : indexParsed;
        final Long totalVolumeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(12));
        final long totalVolume = totalVolumeParsed == null ? Long.MIN_VALUE : totalVolumeParsed;
        // totalPrice is read as a long, while intervalTotalPrice at position 2 is read as a
        // double.
        final Long totalPriceParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(13));
        final long totalPrice = totalPriceParsed == null ? Long.MIN_VALUE : totalPriceParsed;
        final Double openPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(14));
        final double openPrice = openPriceParsed == null ? Double.MIN_VALUE : openPriceParsed;
        // Arguments are given in constructor order, not list order, and matched by local name. A
        // change in positions therefore touches only the get calls above and toOrigin.
        return new FuturesCandlestick(
                commKey,
                serialNumber,
                index,
                timeInterval,
                openPrice,
                highestPrice,
                lowestPrice,
                closePrice,
                quoteChanged,
                averagePrice,
                timeMillis,
                totalVolume,
                intervalTotalVolume,
                totalPrice,
                intervalTotalPrice
        );
    }

    /**
     * Returns a fixed-size list of fifteen strings from Arrays.asList, with entry i matching parse
     * position i.
     */
    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Anything but a FuturesCandlestick raises ClassCastException.
        FuturesCandlestick output = (FuturesCandlestick) information;
        // String.valueOf gives "1.5" for an open price of 1.5 and "60" for a timeInterval of 60.
        return Arrays.asList(
                String.valueOf(output.getSerialNumber()),
                String.valueOf(output.getIntervalTotalVolume()),
                String.valueOf(output.getIntervalTotalPrice()),
                String.valueOf(output.getAveragePrice()),
                String.valueOf(output.getClosePrice()),
                String.valueOf(output.getTimeMillis()),
                String.valueOf(output.getTimeInterval()),
                String.valueOf(output.getLowestPrice()),
                String.valueOf(output.getHighestPrice()),
                output.getCommKey(),
                String.valueOf(output.getQuoteChanged()),
                String.valueOf(output.getIndex()),
                String.valueOf(output.getTotalVolume()),
                String.valueOf(output.getTotalPrice()),
                String.valueOf(output.getOpenPrice())
        );
    }
}
