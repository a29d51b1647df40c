/*
 * Turns one positional row of nine strings into a UsaStockCalculation and back, as a DataParser.
 * parse reads entries by index and parses the times, counts and index as integers and the prices
 * and changes as doubles through PrimitiveParser. It puts the field type's MIN_VALUE in place of a
 * null result, while the key at index 4 stays text. toOrigin writes the nine fields back in the
 * same order with String.valueOf. UsaStockCalculation.compareTo orders rows by serialNumber alone,
 * so a row whose serial fails to parse holds Long.MIN_VALUE and sorts before every row with
 * another serial.
 */
package com.privovio.publicfeature.additionalinformation.usastockcalculation;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 9-entry positional UsaStockCalculation row (columns
 * 交易時間, 傳輸序號, 即時成交價, 即時成交量, 標的, 漲跌, 漲跌幅, 索引, 累計成交量) to UsaStockCalculation and back.
 */
public final class DataParser_UsaStockCalculation_Impl implements DataParser {
    /**
     * The list needs at least nine entries. Its layout differs from StockTick, which has the
     * in/out flag at 2; here the price is at 2 and the key at 4.
     */
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Long dealTimeInMillisParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
        // The time falls back to Long.MIN_VALUE, which toOrigin writes back as
        // "-9223372036854775808".
        final long dealTimeInMillis = dealTimeInMillisParsed == null ? Long.MIN_VALUE : dealTimeInMillisParsed;
        final Long serialNumberParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
        final long serialNumber = serialNumberParsed == null ? Long.MIN_VALUE : serialNumberParsed;
        final Double dealPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
        // Double.MIN_VALUE is a tiny positive number, about 4.9E-324, so a missing price, change
        // or changeRate reads as just above zero rather than as a negative value.
        final double dealPrice = dealPriceParsed == null ? Double.MIN_VALUE : dealPriceParsed;
        final Long dealAmountParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(3));
        final long dealAmount = dealAmountParsed == null ? Long.MIN_VALUE : dealAmountParsed;
        // The key stays raw text. TargetFinder_UsaStockCalculation_Impl returns it, and
        // UsaStockCalculationConsumer uses the same commKey as targetOf to match rows to
        // targetIds.
        final String commKey = informationRaw.get(4);
        final Double changeParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
        final double change = changeParsed == null ? Double.MIN_VALUE : changeParsed;
        final Double changeRateParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(6));
        final double changeRate = changeRateParsed == null ? Double.MIN_VALUE : changeRateParsed;
        final Integer indexParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(7));
        // The minute index is an int, so its fallback is Integer.MIN_VALUE, -2147483648.
        final int index = indexParsed == null ? Integer.MIN_VALUE : indexParsed;
        final Long totalAmountParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(8));
        final long totalAmount = totalAmountParsed == null ? Long.MIN_VALUE : totalAmountParsed;

        // The argument order matches the column order, so entry i read here is entry i written by
        // toOrigin.
        return new UsaStockCalculation(
                dealTimeInMillis,
                serialNumber,
                dealPrice,
                dealAmount,
                commKey,
                change,
                changeRate,
                index,
                totalAmount
        );
    }

    /**
     * Doubles are written in Java's format, so "105.5" at entry 2 comes back as "105.5" but "105"
     * comes back as "105.0".
     */
    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one; a null
        // field is "".
        UsaStockCalculation output = (UsaStockCalculation) information;
        // Arrays.asList returns a fixed-size list, so add or remove on it throws
        // UnsupportedOperationException.
        return Arrays.asList(
                String.valueOf(output.getDealTimeInMillis()),
                String.valueOf(output.getSerialNumber()),
                String.valueOf(output.getDealPrice()),
                String.valueOf(output.getDealAmount()),
                output.getCommKey(),
                String.valueOf(output.getChange()),
                String.valueOf(output.getChangeRate()),
                String.valueOf(output.getIndex()),
                String.valueOf(output.getTotalAmount())
        );
    }
}
