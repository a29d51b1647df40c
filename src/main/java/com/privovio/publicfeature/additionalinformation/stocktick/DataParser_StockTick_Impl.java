/*
 * Turns one positional row of strings into a StockTick and turns a StockTick back into such a row,
 * as a DataParser. parse reads eleven entries by index and sends each numeric entry through
 * PrimitiveParser. It swaps a null result for the MIN_VALUE of the field's type, while the key at
 * index 7 passes through as text. toOrigin writes the same eleven values back in the same order
 * with String.valueOf. The class has no fields, so the two methods share no state between calls.
 */
package com.privovio.publicfeature.additionalinformation.stocktick;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 11-entry positional StockTick row (columns 交易時間, 傳輸序號, 內外盤旗標, 即時成交價, 即時成交量, 成交委買價, 成交委賣價, 標的, 漲跌, 漲跌幅, 累計成交量) to StockTick and back.
 */
public final class DataParser_StockTick_Impl implements DataParser {
    /**
     * The list needs at least 11 entries, since a shorter one makes get throw
     * IndexOutOfBoundsException; entries past index 10 are ignored.
     */
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Long timeMillisParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
        // A time entry that PrimitiveParser cannot read leaves timeMillis at Long.MIN_VALUE, which
        // toOrigin later writes as "-9223372036854775808" rather than the original text.
        final long timeMillis = timeMillisParsed == null ? Long.MIN_VALUE : timeMillisParsed;
        final Long serialNumberParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
        final long serialNumber = serialNumberParsed == null ? Long.MIN_VALUE : serialNumberParsed;
        final Integer innerOuterFlagParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(2));
        // The flag is an int, so its fallback is Integer.MIN_VALUE, -2147483648, not the long
        // fallback used by the columns around it.
        final int innerOuterFlag = innerOuterFlagParsed == null ? Integer.MIN_VALUE : innerOuterFlagParsed;
        final Double dealPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(3));
        // Double.MIN_VALUE is the smallest positive double, about 4.9E-324, so a price that fails
        // to parse lands just above zero rather than at a negative value; the same holds for the
        // other double fields below.
        final double dealPrice = dealPriceParsed == null ? Double.MIN_VALUE : dealPriceParsed;
        final Long dealVolumeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(4));
        final long dealVolume = dealVolumeParsed == null ? Long.MIN_VALUE : dealVolumeParsed;
        final Double bidPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
        final double bidPrice = bidPriceParsed == null ? Double.MIN_VALUE : bidPriceParsed;
        final Double askPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(6));
        final double askPrice = askPriceParsed == null ? Double.MIN_VALUE : askPriceParsed;
        // The key is taken as the raw string with no parsing, and TargetFinder_StockTick_Impl
        // returns this same value as the target.
        final String commKey = informationRaw.get(7);
        final Double priceChangedParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(8));
        final double priceChanged = priceChangedParsed == null ? Double.MIN_VALUE : priceChangedParsed;
        final Double quoteChangedParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(9));
        final double quoteChanged = quoteChangedParsed == null ? Double.MIN_VALUE : quoteChangedParsed;
        final Long totalVolumeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(10));
        final long totalVolume = totalVolumeParsed == null ? Long.MIN_VALUE : totalVolumeParsed;

        // Arguments follow StockTick's constructor, which matches the column order, so field i
        // here is entry i in informationRaw and entry i in toOrigin.
        return new StockTick(
                timeMillis,
                serialNumber,
                innerOuterFlag,
                dealPrice,
                dealVolume,
                bidPrice,
                askPrice,
                commKey,
                priceChanged,
                quoteChanged,
                totalVolume
        );
    }

    /**
     * Doubles come back in Java's own format, so a deal price of "12" returns as "12.0". A parse
     * followed by toOrigin therefore need not reproduce the input strings exactly.
     */
    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        StockTick output = (StockTick) information;
        // Arrays.asList gives a fixed-size list, so a caller can set entries but add or remove
        // throws UnsupportedOperationException.
        return Arrays.asList(
                String.valueOf(output.getTimeMillis()),
                String.valueOf(output.getSerialNumber()),
                String.valueOf(output.getInnerOuterFlag()),
                String.valueOf(output.getDealPrice()),
                String.valueOf(output.getDealVolume()),
                String.valueOf(output.getBidPrice()),
                String.valueOf(output.getAskPrice()),
                output.getCommKey(),
                String.valueOf(output.getPriceChanged()),
                String.valueOf(output.getQuoteChanged()),
                String.valueOf(output.getTotalVolume())
        );
    }
}
