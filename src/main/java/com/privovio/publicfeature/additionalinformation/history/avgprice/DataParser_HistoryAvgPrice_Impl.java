package com.privovio.publicfeature.additionalinformation.history.avgprice;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 2-entry positional HistoryAveragePrice row (columns 均價, 索引) to HistoryAvgPrice and back.
 */
public final class DataParser_HistoryAvgPrice_Impl implements DataParser {
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Double priceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(0));
        final double price = priceParsed == null ? Double.MIN_VALUE : priceParsed;
        final Integer indexParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(1));
        final int index = indexParsed == null ? Integer.MIN_VALUE : indexParsed;

        return new HistoryAvgPrice(
                index,
                price
        );
    }

    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        HistoryAvgPrice output = (HistoryAvgPrice) information;
        return Arrays.asList(
                String.valueOf(output.getPrice()),
                String.valueOf(output.getIndex())
        );
    }
}
