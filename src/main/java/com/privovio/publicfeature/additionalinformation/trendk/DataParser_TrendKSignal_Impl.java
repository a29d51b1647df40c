package com.privovio.publicfeature.additionalinformation.trendk;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 2-entry positional TrendKSignal row (columns 股票代號, 訊號時間) to TrendKSignal and back.
 */
public final class DataParser_TrendKSignal_Impl implements DataParser {
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final String stockId = informationRaw.get(0);
        final Long timeMillisParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
        final long timeMillis = timeMillisParsed == null ? Long.MIN_VALUE : timeMillisParsed;

        return new TrendKSignal(
                stockId,
                timeMillis
        );
    }

    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        TrendKSignal output = (TrendKSignal) information;
        return Arrays.asList(
                output.getStockId(),
                String.valueOf(output.getTimeMillis())
        );
    }
}
