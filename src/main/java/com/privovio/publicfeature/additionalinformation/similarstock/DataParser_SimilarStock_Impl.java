package com.privovio.publicfeature.additionalinformation.similarstock;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 3-entry positional SimilarStock row (columns caption, score, 相同特徵) to SimilarStock and back.
 */
public final class DataParser_SimilarStock_Impl implements DataParser {
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final String caption = informationRaw.get(0);
        final Double scoreParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(1));
        final double score = scoreParsed == null ? Double.MIN_VALUE : scoreParsed;
        final String sameFeatures = informationRaw.get(2);

        return new SimilarStock(
                caption,
                score,
                sameFeatures
        );
    }

    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        SimilarStock output = (SimilarStock) information;
        return Arrays.asList(
                output.getCaption(),
                String.valueOf(output.getScore()),
                output.getSameFeatures()
        );
    }
}
