package com.privovio.publicfeature.additionalinformation.chipkcontributionpoint;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 3-entry positional ChipKContributionPoint row (columns 市值比重, 是否成立, 股票代號) to ChipKContributionPoint and back.
 */
public final class DataParser_ChipKContributionPoint_Impl implements DataParser {
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Double weightParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(0));
        final double weight = weightParsed == null ? Double.MIN_VALUE : weightParsed;
        final boolean isComply = Boolean.parseBoolean(informationRaw.get(1));
        final String stockId = informationRaw.get(2);

        return new ChipKContributionPoint(
                stockId,
                weight,
                isComply
        );
    }

    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        ChipKContributionPoint output = (ChipKContributionPoint) information;
        return Arrays.asList(
                String.valueOf(output.getWeight()),
                String.valueOf(output.isComply()),
                output.getStockId()
        );
    }
}
