package com.privovio.publicfeature.additionalinformation.indexcommodity;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 6-entry positional IndexCommodity row (columns 交易日, 參考價, 商品名稱, 收盤時間, 標的, 開盤時間) to IndexCommodity and back.
 */
public final class DataParser_IndexCommodity_Impl implements DataParser {
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Integer tradeDeParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(0));
        final int tradeDe = tradeDeParsed == null ? Integer.MIN_VALUE : tradeDeParsed;
        final Double settlementPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(1));
        final double settlementPrice = settlementPriceParsed == null ? Double.MIN_VALUE : settlementPriceParsed;
        final String commName = informationRaw.get(2);
        final Long closeTimeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(3));
        final long closeTime = closeTimeParsed == null ? Long.MIN_VALUE : closeTimeParsed;
        final String commKey = informationRaw.get(4);
        final Long openTimeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(5));
        final long openTime = openTimeParsed == null ? Long.MIN_VALUE : openTimeParsed;

        return new IndexCommodity(
                commKey,
                commName,
                tradeDe,
                settlementPrice,
                openTime,
                closeTime
        );
    }

    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        IndexCommodity output = (IndexCommodity) information;
        return Arrays.asList(
                String.valueOf(output.getTradeDe()),
                String.valueOf(output.getSettlementPrice()),
                output.getCommName(),
                String.valueOf(output.getCloseTime()),
                output.getCommKey(),
                String.valueOf(output.getOpenTime())
        );
    }
}
