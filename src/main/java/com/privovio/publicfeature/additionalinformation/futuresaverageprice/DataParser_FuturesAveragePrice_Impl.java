/*
 * Maps a five-entry text list to a FuturesAveragePrice and back. Positions 0 to 4 carry time in
 * milliseconds, serial number, average price, commodity id and index. Numeric entries for which
 * PrimitiveParser returns null become their type's MIN_VALUE, and toOrigin restores the same
 * order.
 */
package com.privovio.publicfeature.additionalinformation.futuresaverageprice;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

public final class DataParser_FuturesAveragePrice_Impl implements DataParser {
    /**
     * Needs at least five entries, or List.get throws IndexOutOfBoundsException. Entries after
     * position 4 are never read.
     */
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        final Long timeMillisParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
        final long timeMillis = timeMillisParsed == null ? Long.MIN_VALUE : timeMillisParsed;
        final Long serialNumberParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
        final long serialNumber = serialNumberParsed == null ? Long.MIN_VALUE : serialNumberParsed;
        final Double averagePriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
        final double averagePrice = averagePriceParsed == null ? Double.MIN_VALUE : averagePriceParsed;
        // Stored unparsed; TargetFinder_FuturesAveragePrice_Impl returns this value as the
        // record's target.
        final String commodityId = informationRaw.get(3);
        final Integer indexParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(4));
        final int index = indexParsed == null ? Integer.MIN_VALUE : indexParsed;
        return new FuturesAveragePrice(
                commodityId,
                index,
                serialNumber,
                timeMillis,
                averagePrice
        );
    }

    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // A non-FuturesAveragePrice argument causes ClassCastException.
        FuturesAveragePrice output = (FuturesAveragePrice) information;
        // A timeMillis of 1000 comes out as "1000", while an average price of 12 comes out as
        // "12.0".
        return Arrays.asList(
                String.valueOf(output.getTimeMillis()),
                String.valueOf(output.getSerialNumber()),
                String.valueOf(output.getAveragePrice()),
                output.getCommodityId(),
                String.valueOf(output.getIndex())
        );
    }
}
