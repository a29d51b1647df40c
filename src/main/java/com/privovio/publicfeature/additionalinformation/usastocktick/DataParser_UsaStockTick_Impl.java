package com.privovio.publicfeature.additionalinformation.usastocktick;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 8-entry positional UsaStockTick row (columns
 * 交易時間, 傳輸序號, 即時成交價, 即時成交量, 標的, 漲跌, 漲跌幅, 累計成交量) to UsaStockTick and back.
 */
public final class DataParser_UsaStockTick_Impl implements DataParser {
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Long time = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
        final Long serialNumberParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
        final long serialNumber = serialNumberParsed == null ? Long.MIN_VALUE : serialNumberParsed;
        final Double price = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
        final Long amount = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(3));
        final String commKey = informationRaw.get(4);
        final Double upAndDown = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
        final Double changeRate = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(6));
        final Long totalAmount = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(7));

        return new UsaStockTick(
                time,
                serialNumber,
                price,
                amount,
                commKey,
                upAndDown,
                changeRate,
                totalAmount
        );
    }

    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one; a null
        // field is "".
        UsaStockTick output = (UsaStockTick) information;
        return Arrays.asList(
                output.getTime() == null ? "" : String.valueOf(output.getTime()),
                String.valueOf(output.getSerialNumber()),
                output.getPrice() == null ? "" : String.valueOf(output.getPrice()),
                output.getAmount() == null ? "" : String.valueOf(output.getAmount()),
                output.getCommKey(),
                output.getUpAndDown() == null ? "" : String.valueOf(output.getUpAndDown()),
                output.getChangeRate() == null ? "" : String.valueOf(output.getChangeRate()),
                output.getTotalAmount() == null ? "" : String.valueOf(output.getTotalAmount())
        );
    }
}
