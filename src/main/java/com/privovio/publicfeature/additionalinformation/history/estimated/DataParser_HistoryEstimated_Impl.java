package com.privovio.publicfeature.additionalinformation.history.estimated;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 3-entry positional HistoryEstimate row (columns 索引, 預估放量比, 預估量) to HistoryEstimated and back.
 */
public final class DataParser_HistoryEstimated_Impl implements DataParser {
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Integer indexParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(0));
        final int index = indexParsed == null ? Integer.MIN_VALUE : indexParsed;
        final Double volumeRateParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(1));
        final double volumeRate = volumeRateParsed == null ? Double.MIN_VALUE : volumeRateParsed;
        final Double volumeParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
        final double volume = volumeParsed == null ? Double.MIN_VALUE : volumeParsed;

        return new HistoryEstimated(
                index,
                volume,
                volumeRate
        );
    }

    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        HistoryEstimated output = (HistoryEstimated) information;
        return Arrays.asList(
                String.valueOf(output.getIndex()),
                String.valueOf(output.getVolumeRate()),
                String.valueOf(output.getVolume())
        );
    }
}
