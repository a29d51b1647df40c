package com.privovio.publicfeature.additionalinformation.sporadicstockaverageprice;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 5-entry positional TickAveragePrice<SporadicStockTick> row (columns 交易時間, 傳輸序號, 均價, 標的, 索引) to SporadicStockAveragePrice and back.
 */
public final class DataParser_SporadicStockAveragePrice_Impl implements DataParser {
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Long timeMillisParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
        final long timeMillis = timeMillisParsed == null ? Long.MIN_VALUE : timeMillisParsed;
        final Long serialNumberParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
        final long serialNumber = serialNumberParsed == null ? Long.MIN_VALUE : serialNumberParsed;
        final Double averagePriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
        final double averagePrice = averagePriceParsed == null ? Double.MIN_VALUE : averagePriceParsed;
        final String commKey = informationRaw.get(3);
        final Integer indexParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(4));
        final int index = indexParsed == null ? Integer.MIN_VALUE : indexParsed;

        return new SporadicStockAveragePrice(
                timeMillis,
                serialNumber,
                averagePrice,
                commKey,
                index
        );
    }

    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        SporadicStockAveragePrice output = (SporadicStockAveragePrice) information;
        return Arrays.asList(
                String.valueOf(output.getTimeMillis()),
                String.valueOf(output.getSerialNumber()),
                String.valueOf(output.getAveragePrice()),
                output.getCommKey(),
                String.valueOf(output.getIndex())
        );
    }
}
