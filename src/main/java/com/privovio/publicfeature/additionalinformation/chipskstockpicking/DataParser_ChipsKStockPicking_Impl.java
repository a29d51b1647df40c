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
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Long serialNumberParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
        final long serialNumber = serialNumberParsed == null ? Long.MIN_VALUE : serialNumberParsed;
        final Long timeInMillisParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
        final long timeInMillis = timeInMillisParsed == null ? Long.MIN_VALUE : timeInMillisParsed;
        final String stockId = informationRaw.get(2);
        final Double priceChangedParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(3));
        final double priceChanged = priceChangedParsed == null ? Double.MIN_VALUE : priceChangedParsed;
        final Double quoteChangedParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(4));
        final double quoteChanged = quoteChangedParsed == null ? Double.MIN_VALUE : quoteChangedParsed;
        final String realtimeCondition = informationRaw.get(5);
        final String chipCondition = informationRaw.get(6);
        final Double priceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(7));
        final double price = priceParsed == null ? Double.MIN_VALUE : priceParsed;

        return new ChipsKStockPicking(
                serialNumber,
                timeInMillis,
                stockId,
                priceChanged,
                quoteChanged,
                realtimeCondition,
                chipCondition,
                price
        );
    }

    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        ChipsKStockPicking output = (ChipsKStockPicking) information;
        return Arrays.asList(
                String.valueOf(output.getSerialNumber()),
                String.valueOf(output.getTimeInMillis()),
                output.getStockId(),
                String.valueOf(output.getPriceChanged()),
                String.valueOf(output.getQuoteChanged()),
                output.getRealtimeCondition(),
                output.getChipCondition(),
                String.valueOf(output.getPrice())
        );
    }
}
