/*
 * Turns one positional StockCommodity row of strings into a StockCommodity object with parse, and
 * writes such an object back into a string row with toOrigin, using the same position for each
 * field both ways. Numeric columns go through PrimitiveParser, while the two text columns, name
 * and key, are copied as they are.
 */
package com.privovio.publicfeature.additionalinformation.stockcommodity;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 10-entry positional StockCommodity row (columns 參考價, 商品名稱, 市場別, 收盤時間, 標的, 漲停價, 產業別, 跌停價, 進階股票分類, 開盤時間) to StockCommodity and back.
 */
public final class DataParser_StockCommodity_Impl implements DataParser {
    /**
     * Reads only positions 0 through 9, so a row shorter than 10 entries fails with
     * IndexOutOfBoundsException from List.get, and any entries after position 9 are ignored.
     */
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Double refPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(0));
        // Double.MIN_VALUE is the smallest positive double (about 4.9E-324), so a missing
        // reference price still compares greater than zero; the same fallback applies to limitUp
        // and limitDown below.
        final double refPrice = refPriceParsed == null ? Double.MIN_VALUE : refPriceParsed;
        // The name here and the key at position 4 are kept as raw strings with no parsing, so they
        // need no fallback value.
        final String commName = informationRaw.get(1);
        final Integer marketTypeParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(2));
        final int marketType = marketTypeParsed == null ? Integer.MIN_VALUE : marketTypeParsed;
        final Long marketCloseTimeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(3));
        final long marketCloseTime = marketCloseTimeParsed == null ? Long.MIN_VALUE : marketCloseTimeParsed;
        final String commKey = informationRaw.get(4);
        final Double limitUpParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
        final double limitUp = limitUpParsed == null ? Double.MIN_VALUE : limitUpParsed;
        final Integer industryTypeParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(6));
        final int industryType = industryTypeParsed == null ? Integer.MIN_VALUE : industryTypeParsed;
        final Double limitDownParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(7));
        final double limitDown = limitDownParsed == null ? Double.MIN_VALUE : limitDownParsed;
        final Integer advancedCategoryParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(8));
        final int advancedCategory = advancedCategoryParsed == null ? Integer.MIN_VALUE : advancedCategoryParsed;
        final Long marketOpenTimeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(9));
        final long marketOpenTime = marketOpenTimeParsed == null ? Long.MIN_VALUE : marketOpenTimeParsed;

        // The constructor order (key, name, the three type codes, the three prices, then open and
        // close times) differs from the row order, so a moved column means changing both this call
        // and toOrigin; for example, marketCloseTime is read from position 3 but passed last.
        return new StockCommodity(
                commKey,
                commName,
                marketType,
                industryType,
                advancedCategory,
                refPrice,
                limitUp,
                limitDown,
                marketOpenTime,
                marketCloseTime
        );
    }

    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        StockCommodity output = (StockCommodity) information;
        // Arrays.asList gives a fixed-size list, so callers that add or remove entries get
        // UnsupportedOperationException; a fallback value is written back as its literal text,
        // e.g. Integer.MIN_VALUE becomes "-2147483648".
        return Arrays.asList(
                String.valueOf(output.getRefPrice()),
                output.getCommName(),
                String.valueOf(output.getMarketType()),
                String.valueOf(output.getMarketCloseTime()),
                output.getCommKey(),
                String.valueOf(output.getLimitUp()),
                String.valueOf(output.getIndustryType()),
                String.valueOf(output.getLimitDown()),
                String.valueOf(output.getAdvancedCategory()),
                String.valueOf(output.getMarketOpenTime())
        );
    }
}
