/*
 * Maps one EmergingStockCandlestick between its 11-string positional row and the object. parse
 * reads each position, turns numbers into long, int or double through PrimitiveParser with a
 * MIN_VALUE fallback, and builds the object; toOrigin writes the getters back at the same
 * positions. The constructor takes its fields in a different order from the row, and the named
 * locals carry each value from one order to the other. Position 7 is the key that
 * TargetFinder_EmergingStockCandlestick_Impl returns.
 */
package com.privovio.publicfeature.additionalinformation.emergingstockcandlestick;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 11-entry positional CandlestickChartTick<EmergingStockCommodity, EmergingStockTick> row (columns 傳輸序號, 區間成交總量, 收盤價, 時間, 時間間隔, 最低價, 最高價, 標的, 索引, 累積成交總量, 開盤價) to EmergingStockCandlestick and back.
 */
public final class DataParser_EmergingStockCandlestick_Impl implements DataParser {
    /**
     * Needs at least 11 entries. Position 7 is the only text column; positions 4 and 8 are ints,
     * positions 2, 5, 6 and 10 are doubles, and the rest are longs.
     */
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Long serialNumberParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
        final long serialNumber = serialNumberParsed == null ? Long.MIN_VALUE : serialNumberParsed;
        final Long amountInRangeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
        final long amountInRange = amountInRangeParsed == null ? Long.MIN_VALUE : amountInRangeParsed;
        final Double closeParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
        final double close = closeParsed == null ? Double.MIN_VALUE : closeParsed;
        final Long timeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(3));
        final long time = timeParsed == null ? Long.MIN_VALUE : timeParsed;
        final Integer timeRangeParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(4));
        final int timeRange = timeRangeParsed == null ? Integer.MIN_VALUE : timeRangeParsed;
        final Double lowParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
        // No check ties the prices together. A low above the high, or a missing low left at
        // Double.MIN_VALUE beside a real high, goes straight to the constructor.
        final double low = lowParsed == null ? Double.MIN_VALUE : lowParsed;
        final Double highParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(6));
        final double high = highParsed == null ? Double.MIN_VALUE : highParsed;
        final String commKey = informationRaw.get(7);
        final Integer indexParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(8));
        final int index = indexParsed == null ? Integer.MIN_VALUE : indexParsed;
        final Long totalAmountParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(9));
        final long totalAmount = totalAmountParsed == null ? Long.MIN_VALUE : totalAmountParsed;
        final Double openParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(10));
        final double open = openParsed == null ? Double.MIN_VALUE : openParsed;

        // The row stores close at 2, low at 5, high at 6 and open at 10, but the constructor takes
        // open, high, low and close in that order. All four are double, so a swap still compiles
        // and shows up only in the data.
        return new EmergingStockCandlestick(
                commKey,
                serialNumber,
                index,
                timeRange,
                open,
                high,
                low,
                close,
                amountInRange,
                totalAmount,
                time
        );
    }

    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        EmergingStockCandlestick output = (EmergingStockCandlestick) information;
        // Writes the 11 fields back at the positions parse reads them from. For example, a
        // timeRange of 5 goes to position 4 as "5", and an open of 30 goes to position 10 as
        // "30.0". The returned list is fixed-size.
        return Arrays.asList(
                String.valueOf(output.getSerialNumber()),
                String.valueOf(output.getAmountInRange()),
                String.valueOf(output.getClose()),
                String.valueOf(output.getTime()),
                String.valueOf(output.getTimeRange()),
                String.valueOf(output.getLow()),
                String.valueOf(output.getHigh()),
                output.getCommKey(),
                String.valueOf(output.getIndex()),
                String.valueOf(output.getTotalAmount()),
                String.valueOf(output.getOpen())
        );
    }
}
