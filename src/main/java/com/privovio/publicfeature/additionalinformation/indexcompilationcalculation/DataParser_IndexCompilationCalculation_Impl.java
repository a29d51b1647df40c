/*
 * Turns a 22-slot positional string row into an IndexCompilationCalculation and back. parse reads
 * slots 0 through 21 in order, converting counts through parseIntOrNull, times, serial numbers and
 * cumulative totals through parseLongOrNull, and prices and ratios through parseDoubleOrNull, and
 * replaces any null with the MIN_VALUE of that type. toOrigin stringifies the getters in the same
 * slot order. Unlike the neighbouring parsers, every numeric field here has a sentinel and none
 * stays null, so toOrigin needs no empty-string branch. Both methods keep no state.
 */
package com.privovio.publicfeature.additionalinformation.indexcompilationcalculation;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 22-entry positional ConceptStockCalculation row (columns 上漲家數, 下跌家數, 交易時間, 傳輸序號, 分均價, 即時成交價, 即時成交量, 均價, 成交金額, 最低價, 最高價, 標的, 漲停家數, 漲跌, 漲跌幅, 索引, 累計成交總額, 累計成交量, 跌停家數, 開盤價, 預估放量比, 預估量) to IndexCompilationCalculation and back.
 */
public final class DataParser_IndexCompilationCalculation_Impl implements DataParser {
    /**
     * At least 22 entries are required; get throws IndexOutOfBoundsException for a shorter row,
     * and nothing beyond slot 21 is read.
     */
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Integer upCountParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(0));
        // Counts such as 上漲家數 fall back to Integer.MIN_VALUE, -2147483648, so arithmetic on them
        // needs a sentinel check first: adding two missing counts wraps to 0 in int arithmetic.
        final int upCount = upCountParsed == null ? Integer.MIN_VALUE : upCountParsed;
        final Integer downCountParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(1));
        final int downCount = downCountParsed == null ? Integer.MIN_VALUE : downCountParsed;
        final Long timeMillisParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(2));
        // 交易時間 and 傳輸序號 are longs; a missing value becomes Long.MIN_VALUE, far below any real
        // millisecond time, so such a row sorts before every valid one.
        final long timeMillis = timeMillisParsed == null ? Long.MIN_VALUE : timeMillisParsed;
        final Long serialNumberParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(3));
        final long serialNumber = serialNumberParsed == null ? Long.MIN_VALUE : serialNumberParsed;
        final Double minuteAveragePriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(4));
        // Every price here defaults to Double.MIN_VALUE, about 4.9E-324, which is positive, so a
        // missing price passes a greater-than-zero check.
        final double minuteAveragePrice = minuteAveragePriceParsed == null ? Double.MIN_VALUE : minuteAveragePriceParsed;
        final Double dealPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
        final double dealPrice = dealPriceParsed == null ? Double.MIN_VALUE : dealPriceParsed;
        // 即時成交量 is held as a long while the estimated volume in slot 21 is held as a double, so
        // the two volume figures in one row use different types.
        final Long dealVolumeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(6));
        final long dealVolume = dealVolumeParsed == null ? Long.MIN_VALUE : dealVolumeParsed;
        final Double averagePriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(7));
        final double averagePrice = averagePriceParsed == null ? Double.MIN_VALUE : averagePriceParsed;
        final Double transactionAmountParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(8));
        final double transactionAmount = transactionAmountParsed == null ? Double.MIN_VALUE : transactionAmountParsed;
        final Double lowPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(9));
        final double lowPrice = lowPriceParsed == null ? Double.MIN_VALUE : lowPriceParsed;
        final Double highPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(10));
        final double highPrice = highPriceParsed == null ? Double.MIN_VALUE : highPriceParsed;
        // 標的 is copied verbatim, with no trimming or fallback.
        final String commKey = informationRaw.get(11);
        final Integer limitUpCountParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(12));
        final int limitUpCount = limitUpCountParsed == null ? Integer.MIN_VALUE : limitUpCountParsed;
        final Double priceChangedParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(13));
        final double priceChanged = priceChangedParsed == null ? Double.MIN_VALUE : priceChangedParsed;
        final Double quoteChangedParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(14));
        final double quoteChanged = quoteChangedParsed == null ? Double.MIN_VALUE : quoteChangedParsed;
        final Integer indexParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(15));
        final int index = indexParsed == null ? Integer.MIN_VALUE : indexParsed;
        // 累計成交總額 goes through parseLongOrNull while 成交金額 in slot 8 goes through parseDoubleOrNull,
        // so this amount is held as a long.
        final Long accTotalPriceParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(16));
        final long accTotalPrice = accTotalPriceParsed == null ? Long.MIN_VALUE : accTotalPriceParsed;
        final Long totalVolumeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(17));
        final long totalVolume = totalVolumeParsed == null ? Long.MIN_VALUE : totalVolumeParsed;
        final Integer limitDownCountParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(18));
        final int limitDownCount = limitDownCountParsed == null ? Integer.MIN_VALUE : limitDownCountParsed;
        final Double openPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(19));
        final double openPrice = openPriceParsed == null ? Double.MIN_VALUE : openPriceParsed;
        // 預估放量比 and 預估量 close the row; toOrigin writes them last in the same order, slot 20 then
        // slot 21.
        final Double estimatedVolumeRatioParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(20));
        final double estimatedVolumeRatio = estimatedVolumeRatioParsed == null ? Double.MIN_VALUE : estimatedVolumeRatioParsed;
        final Double estimatedVolumeParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(21));
        final double estimatedVolume = estimatedVolumeParsed == null ? Double.MIN_VALUE : estimatedVolumeParsed;

        // Arguments follow the column order exactly, slot 0 to slot 21, so a new column must go in
        // at the same position in the locals, this call and toOrigin; swapping adjacent same-typed
        // arguments such as lowPrice and highPrice would compile silently.
        return new IndexCompilationCalculation(
                upCount,
                downCount,
                timeMillis,
                serialNumber,
                minuteAveragePrice,
                dealPrice,
                dealVolume,
                averagePrice,
                transactionAmount,
                lowPrice,
                highPrice,
                commKey,
                limitUpCount,
                priceChanged,
                quoteChanged,
                index,
                accTotalPrice,
                totalVolume,
                limitDownCount,
                openPrice,
                estimatedVolumeRatio,
                estimatedVolume
        );
    }

    /**
     * Positions written here line up with the constructor argument order as well as with the
     * columns, since both follow slots 0 to 21.
     */
    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        IndexCompilationCalculation output = (IndexCompilationCalculation) information;
        // Each primitive getter goes through String.valueOf, so a sentinel comes back out as text,
        // for example a missing open price as "4.9E-324" and a missing count as "-2147483648"; the
        // returned list is fixed-size.
        return Arrays.asList(
                String.valueOf(output.getUpCount()),
                String.valueOf(output.getDownCount()),
                String.valueOf(output.getTimeMillis()),
                String.valueOf(output.getSerialNumber()),
                String.valueOf(output.getMinuteAveragePrice()),
                String.valueOf(output.getDealPrice()),
                String.valueOf(output.getDealVolume()),
                String.valueOf(output.getAveragePrice()),
                String.valueOf(output.getTransactionAmount()),
                String.valueOf(output.getLowPrice()),
                String.valueOf(output.getHighPrice()),
                output.getCommKey(),
                String.valueOf(output.getLimitUpCount()),
                String.valueOf(output.getPriceChanged()),
                String.valueOf(output.getQuoteChanged()),
                String.valueOf(output.getIndex()),
                String.valueOf(output.getAccTotalPrice()),
                String.valueOf(output.getTotalVolume()),
                String.valueOf(output.getLimitDownCount()),
                String.valueOf(output.getOpenPrice()),
                String.valueOf(output.getEstimatedVolumeRatio()),
                String.valueOf(output.getEstimatedVolume())
        );
    }
}
