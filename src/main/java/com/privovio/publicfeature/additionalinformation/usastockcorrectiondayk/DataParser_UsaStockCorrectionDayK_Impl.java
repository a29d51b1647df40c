/*
 * Turns one positional row of six strings into a UsaStockCorrectionDayK and back, as a DataParser.
 * parse reads the serial at 0, prices at 1, 2, 3 and 5 and the key at 4. A price PrimitiveParser
 * cannot read becomes Double.MIN_VALUE, and a bad serial becomes Long.MIN_VALUE. toOrigin writes
 * the six values back in the same order.
 */
package com.privovio.publicfeature.additionalinformation.usastockcorrectiondayk;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 6-entry positional UsaStockCorrectionDayK row (columns
 * 傳輸序號, 即時成交價, 最低價, 最高價, 標的, 開盤價) to UsaStockCorrectionDayK and back.
 */
public final class DataParser_UsaStockCorrectionDayK_Impl implements DataParser {
    /**
     * The list needs six entries, or get throws IndexOutOfBoundsException. The serial at entry 0
     * is the only field UsaStockCorrectionDayK.compareTo uses.
     */
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type.
        final Long serialNumberParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
        final long serialNumber = serialNumberParsed == null ? Long.MIN_VALUE : serialNumberParsed;
        final Double dealPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(1));
        // A price fallback of Double.MIN_VALUE is about 4.9E-324, which is positive, and toOrigin
        // writes it as "4.9E-324".
        final double dealPrice = dealPriceParsed == null ? Double.MIN_VALUE : dealPriceParsed;
        final Double lowParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
        final double low = lowParsed == null ? Double.MIN_VALUE : lowParsed;
        final Double highParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(3));
        // Low comes from entry 2 and high from entry 3. They are stored as received, with no check
        // that low is at most high.
        final double high = highParsed == null ? Double.MIN_VALUE : highParsed;
        // The key is copied unparsed, and TargetFinder_UsaStockCorrectionDayK_Impl and
        // UsaStockCorrectionDayKConsumer's targetOf both read this same commKey.
        final String commKey = informationRaw.get(4);
        final Double openParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
        // The open price sits at entry 5, after the key, so the price columns are not contiguous.
        final double open = openParsed == null ? Double.MIN_VALUE : openParsed;

        // The constructor order matches the column order, so entry i in parse is entry i in
        // toOrigin.
        return new UsaStockCorrectionDayK(
                serialNumber,
                dealPrice,
                low,
                high,
                commKey,
                open
        );
    }

    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        UsaStockCorrectionDayK output = (UsaStockCorrectionDayK) information;
        // String.valueOf writes a price of "180" as "180.0", and the result is a fixed-size list
        // from Arrays.asList.
        return Arrays.asList(
                String.valueOf(output.getSerialNumber()),
                String.valueOf(output.getDealPrice()),
                String.valueOf(output.getLow()),
                String.valueOf(output.getHigh()),
                output.getCommKey(),
                String.valueOf(output.getOpen())
        );
    }
}
