/*
 * Turns one positional string row into a ChipsKStockPicking and writes it back in the same column
 * order. parse reads each column by index. Numbers whose conversion returns null become MIN_VALUE,
 * except the two condition bit sets, which become 0. toOrigin casts to the concrete type and
 * writes every field with String.valueOf.
 */
package com.privovio.publicfeature.additionalinformation.chipskstockpicking;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 8-entry positional ChipsKStockPicking row (columns 傳輸序號, 時間, 標的, 漲跌, 漲跌幅, 符合的即時條件, 符合的盤後條件, 股價) to ChipsKStockPicking and back.
 */
public final class DataParser_ChipsKStockPicking_Impl implements DataParser {
    /**
     * The list needs at least 8 entries; List.get past the end throws IndexOutOfBoundsException.
     */
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Long serialNumberParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
        // A null serial number becomes Long.MIN_VALUE.
        final long serialNumber = serialNumberParsed == null ? Long.MIN_VALUE : serialNumberParsed;
        final Long timeInMillisParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
        // Time is read as a long count of milliseconds.
        final long timeInMillis = timeInMillisParsed == null ? Long.MIN_VALUE : timeInMillisParsed;
        // The stock id is taken as text, unconverted.
        final String stockId = informationRaw.get(2);
        final Double priceChangedParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(3));
        final double priceChanged = priceChangedParsed == null ? Double.MIN_VALUE : priceChangedParsed;
        final Double quoteChangedParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(4));
        final double priceChangedPercentage = quoteChangedParsed == null ? Double.MIN_VALUE : quoteChangedParsed;
        final Integer realtimeConditionParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(5));
        // A null condition becomes 0, meaning no bit set and so no condition matched, rather than
        // MIN_VALUE. For example, "5" sets bits 0 and 2.
        final int realtimeCondition = realtimeConditionParsed == null ? 0 : realtimeConditionParsed;
        final Integer chipConditionParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(6));
        final int chipCondition = chipConditionParsed == null ? 0 : chipConditionParsed;
        final Double priceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(7));
        // Column 7 is stored as closePrice.
        final double closePrice = priceParsed == null ? Double.MIN_VALUE : priceParsed;

        return new ChipsKStockPicking(
                serialNumber,
                timeInMillis,
                stockId,
                priceChanged,
                priceChangedPercentage,
                realtimeCondition,
                chipCondition,
                closePrice
        );
    }

    /**
     * Written back in parse's column order, one entry per field.
     */
    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        ChipsKStockPicking output = (ChipsKStockPicking) information;
        // A defaulted condition comes back as "0" and a defaulted price as "4.9E-324", so the
        // original text is not restored.
        return Arrays.asList(
                String.valueOf(output.getSerialNumber()),
                String.valueOf(output.getTimeInMillis()),
                output.getStockId(),
                String.valueOf(output.getPriceChanged()),
                String.valueOf(output.getPriceChangedPercentage()),
                String.valueOf(output.getRealtimeCondition()),
                String.valueOf(output.getChipCondition()),
                String.valueOf(output.getClosePrice())
        );
    }
}
