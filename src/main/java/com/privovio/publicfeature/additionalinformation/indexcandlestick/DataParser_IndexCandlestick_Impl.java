/*
 * Turns a 13-slot positional string row into an IndexCandlestick and back. parse converts each
 * numeric slot through PrimitiveParser and replaces a null result with its type's MIN_VALUE,
 * except 均價, which is kept as a nullable Double. toOrigin emits the getters in column order and
 * writes an empty string for a null average so the row length stays 13. Both methods are
 * stateless.
 */
package com.privovio.publicfeature.additionalinformation.indexcandlestick;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 13-entry positional CandlestickChartTick<IndexCommodity,IndexTick> row (columns 傳輸序號, 區間成交總額, 均價, 收盤價, 時間, 時間間隔, 最低價, 最高價, 標的, 漲跌幅, 索引, 累計成交總額, 開盤價) to IndexCandlestick and back.
 */
public final class DataParser_IndexCandlestick_Impl implements DataParser {
    /**
     * A row shorter than 13 entries makes get throw IndexOutOfBoundsException; extra entries are
     * never read.
     */
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Long seqNoParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
        // 傳輸序號 and 時間 are parsed as long, so a missing value falls back to Long.MIN_VALUE,
        // -9223372036854775808, which toOrigin writes back as that digit string.
        final long seqNo = seqNoParsed == null ? Long.MIN_VALUE : seqNoParsed;
        final Double intervalTotalPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(1));
        final double intervalTotalPrice = intervalTotalPriceParsed == null ? Double.MIN_VALUE : intervalTotalPriceParsed;
        // 均價 has no fallback: a null here reaches the constructor unchanged and makes toOrigin
        // write an empty slot.
        final Double average = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
        final Double closePriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(3));
        final double closePrice = closePriceParsed == null ? Double.MIN_VALUE : closePriceParsed;
        final Long timestampParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(4));
        final long timestamp = timestampParsed == null ? Long.MIN_VALUE : timestampParsed;
        final Integer minuteIntervalParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(5));
        // A missing 時間間隔 becomes Integer.MIN_VALUE rather than zero, so a negative interval is how
        // an unreadable slot shows up.
        final int minuteInterval = minuteIntervalParsed == null ? Integer.MIN_VALUE : minuteIntervalParsed;
        final Double lowestPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(6));
        final double lowestPrice = lowestPriceParsed == null ? Double.MIN_VALUE : lowestPriceParsed;
        final Double highestPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(7));
        final double highestPrice = highestPriceParsed == null ? Double.MIN_VALUE : highestPriceParsed;
        final String commKey = informationRaw.get(8);
        final Double changeRangeParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(9));
        final double changeRange = changeRangeParsed == null ? Double.MIN_VALUE : changeRangeParsed;
        // IndexCandlestickUseCase sorts fetched history by this index, so a candle whose 索引 fell
        // back to Integer.MIN_VALUE sorts first.
        final Integer indexParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(10));
        final int index = indexParsed == null ? Integer.MIN_VALUE : indexParsed;
        final Double totalPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(11));
        final double totalPrice = totalPriceParsed == null ? Double.MIN_VALUE : totalPriceParsed;
        final Double openPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(12));
        final double openPrice = openPriceParsed == null ? Double.MIN_VALUE : openPriceParsed;

        // The constructor takes 索引 and 標的 first and 傳輸序號 near the end, unlike the column order;
        // open, high, low, change and close are consecutive doubles, so a swap among them would
        // compile unnoticed.
        return new IndexCandlestick(
                index,
                commKey,
                minuteInterval,
                openPrice,
                highestPrice,
                lowestPrice,
                changeRange,
                closePrice,
                timestamp,
                seqNo,
                intervalTotalPrice,
                totalPrice,
                average
        );
    }

    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        IndexCandlestick output = (IndexCandlestick) information;
        // String.valueOf on a primitive always returns a string; only getCommKey is passed through
        // as is, and the result is a fixed-size list from Arrays.asList.
        return Arrays.asList(
                String.valueOf(output.getSeqNo()),
                String.valueOf(output.getIntervalTotalPrice()),
                output.getAverage() == null ? "" : String.valueOf(output.getAverage()),
                String.valueOf(output.getClosePrice()),
                String.valueOf(output.getTimestamp()),
                String.valueOf(output.getMinuteInterval()),
                String.valueOf(output.getLowestPrice()),
                String.valueOf(output.getHighestPrice()),
                output.getCommKey(),
                String.valueOf(output.getChangeRange()),
                String.valueOf(output.getIndex()),
                String.valueOf(output.getTotalPrice()),
                String.valueOf(output.getOpenPrice())
        );
    }
}
