/*
 * Maps one DayTradeFlowWallSignal between its positional list of strings and the object. parse
 * pulls the 14 positions into typed locals and passes them to the constructor. toOrigin turns the
 * getters back into strings at the same positions. A list with fewer than 14 entries makes
 * List.get throw IndexOutOfBoundsException. The text at position 4 is the key that
 * TargetFinder_DayTradeFlowWallSignal_Impl returns.
 */
package com.privovio.publicfeature.additionalinformation.daytradek.flowwallsignal;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 14-entry positional DayTradeFlowWallSignal row (columns 即時成交價, 是否成立, 最低價, 最高價, 標的, 流水號, 漲跌, 漲跌停, 漲跌幅, 累計成交量, 累計成立次數, 訊號時間, 訊號頻道, 開盤價) to DayTradeFlowWallSignal and back.
 */
public final class DataParser_DayTradeFlowWallSignal_Impl implements DataParser {
    /**
     * Entries after index 13 are ignored. Positions 4 and 12 are kept as given, with no parsing,
     * and position 1 becomes a boolean; every other position goes through PrimitiveParser.
     */
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Double closeParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(0));
        // Double.MIN_VALUE is the smallest positive double, about 4.9E-324, not a negative number,
        // so a missing close holds a tiny positive value, and toOrigin later writes it as
        // "4.9E-324".
        final double close = closeParsed == null ? Double.MIN_VALUE : closeParsed;
        // Boolean.parseBoolean gives true only for "true" in any letter case; "1", "yes" and null
        // all give false, so an unreadable flag looks the same as a real false.
        final boolean isMatch = Boolean.parseBoolean(informationRaw.get(1));
        final Double lowParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
        final double low = lowParsed == null ? Double.MIN_VALUE : lowParsed;
        final Double highParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(3));
        final double high = highParsed == null ? Double.MIN_VALUE : highParsed;
        final String commKey = informationRaw.get(4);
        final Long serialNumberParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(5));
        // A missing serial number becomes Long.MIN_VALUE, -9223372036854775808, and toOrigin
        // writes that exact text back at position 5.
        final long serialNumber = serialNumberParsed == null ? Long.MIN_VALUE : serialNumberParsed;
        final Double priceChangedParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(6));
        final double priceChanged = priceChangedParsed == null ? Double.MIN_VALUE : priceChangedParsed;
        final Integer priceLimitStateParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(7));
        final int priceLimitState = priceLimitStateParsed == null ? Integer.MIN_VALUE : priceLimitStateParsed;
        final Double quoteChangedParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(8));
        final double quoteChanged = quoteChangedParsed == null ? Double.MIN_VALUE : quoteChangedParsed;
        final Long accVolumeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(9));
        final long accVolume = accVolumeParsed == null ? Long.MIN_VALUE : accVolumeParsed;
        final Integer matchCountParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(10));
        final int matchCount = matchCountParsed == null ? Integer.MIN_VALUE : matchCountParsed;
        final Long timeMillisParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(11));
        final long timeMillis = timeMillisParsed == null ? Long.MIN_VALUE : timeMillisParsed;
        final String channel = informationRaw.get(12);
        final Double openParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(13));
        final double open = openParsed == null ? Double.MIN_VALUE : openParsed;

        // The constructor takes the fields in its own order, not the column order: the key from
        // position 4 comes first and the close from position 0 comes seventh. Close, open, high
        // and low are all double, so two swapped arguments still compile.
        return new DayTradeFlowWallSignal(
                commKey,
                channel,
                serialNumber,
                isMatch,
                matchCount,
                timeMillis,
                close,
                open,
                high,
                low,
                priceChanged,
                quoteChanged,
                priceLimitState,
                accVolume
        );
    }

    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        DayTradeFlowWallSignal output = (DayTradeFlowWallSignal) information;
        // Doubles go through String.valueOf, so a close that arrived as "12" goes back as "12.0".
        // Arrays.asList gives a fixed-size list, so add or remove on the result throws
        // UnsupportedOperationException.
        return Arrays.asList(
                String.valueOf(output.getClose()),
                String.valueOf(output.isMatch()),
                String.valueOf(output.getLow()),
                String.valueOf(output.getHigh()),
                output.getCommKey(),
                String.valueOf(output.getSerialNumber()),
                String.valueOf(output.getPriceChanged()),
                String.valueOf(output.getPriceLimitState()),
                String.valueOf(output.getQuoteChanged()),
                String.valueOf(output.getAccVolume()),
                String.valueOf(output.getMatchCount()),
                String.valueOf(output.getTimeMillis()),
                output.getChannel(),
                String.valueOf(output.getOpen())
        );
    }
}
