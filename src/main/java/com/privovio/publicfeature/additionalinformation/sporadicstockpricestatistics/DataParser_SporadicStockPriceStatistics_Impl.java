package com.privovio.publicfeature.additionalinformation.sporadicstockpricestatistics;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 6-entry positional PriceStatistics<SporadicStockTick> row (columns 中立總量, 傳輸序號, 內盤總量, 即時成交價, 外盤總量, 標的) to SporadicStockPriceStatistics and back.
 */
public final class DataParser_SporadicStockPriceStatistics_Impl implements DataParser {
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Long neutralVolumeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
        final long neutralVolume = neutralVolumeParsed == null ? Long.MIN_VALUE : neutralVolumeParsed;
        final Long serialNumberParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
        final long serialNumber = serialNumberParsed == null ? Long.MIN_VALUE : serialNumberParsed;
        final Long innerVolumeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(2));
        final long innerVolume = innerVolumeParsed == null ? Long.MIN_VALUE : innerVolumeParsed;
        final Double dealPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(3));
        final double dealPrice = dealPriceParsed == null ? Double.MIN_VALUE : dealPriceParsed;
        final Long outerVolumeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(4));
        final long outerVolume = outerVolumeParsed == null ? Long.MIN_VALUE : outerVolumeParsed;
        final String commKey = informationRaw.get(5);

        return new SporadicStockPriceStatistics(
                neutralVolume,
                serialNumber,
                innerVolume,
                dealPrice,
                outerVolume,
                commKey
        );
    }

    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        SporadicStockPriceStatistics output = (SporadicStockPriceStatistics) information;
        return Arrays.asList(
                String.valueOf(output.getNeutralVolume()),
                String.valueOf(output.getSerialNumber()),
                String.valueOf(output.getInnerVolume()),
                String.valueOf(output.getDealPrice()),
                String.valueOf(output.getOuterVolume()),
                output.getCommKey()
        );
    }
}
