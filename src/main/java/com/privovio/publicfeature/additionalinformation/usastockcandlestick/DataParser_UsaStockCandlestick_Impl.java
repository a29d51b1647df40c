package com.privovio.publicfeature.additionalinformation.usastockcandlestick;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 6-entry positional UsaStockCandlestick row (columns
 * 傳輸序號, 區間成交總量, 收盤價, 時間, 標的, 索引) to UsaStockCandlestick and back.
 */
public final class DataParser_UsaStockCandlestick_Impl implements DataParser {
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Long serialNumberParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
        final long serialNumber = serialNumberParsed == null ? Long.MIN_VALUE : serialNumberParsed;
        final Long amount = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
        final Double closePrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
        final Long timeInMillis = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(3));
        final String commKey = informationRaw.get(4);
        final Integer indexParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(5));
        final int index = indexParsed == null ? Integer.MIN_VALUE : indexParsed;

        return new UsaStockCandlestick(
                serialNumber,
                index,
                commKey,
                closePrice,
                amount,
                timeInMillis
        );
    }

    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one; a null
        // field is "".
        UsaStockCandlestick output = (UsaStockCandlestick) information;
        return Arrays.asList(
                String.valueOf(output.getSerialNumber()),
                output.getAmount() == null ? "" : String.valueOf(output.getAmount()),
                output.getClosePrice() == null ? "" : String.valueOf(output.getClosePrice()),
                output.getTimeInMillis() == null ? "" : String.valueOf(output.getTimeInMillis()),
                output.getCommKey(),
                String.valueOf(output.getIndex())
        );
    }
}
