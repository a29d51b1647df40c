/*
 * Converts between a SporadicStockCalculation record and its 18-string row. parse reads each field
 * from a fixed index and builds the record with arguments in that same index order, and toOrigin
 * reads the getters back in that order. So index n, constructor argument n and list entry n all
 * describe the same column, and changing one of the three without the others moves a value into
 * the wrong field.
 */
package com.privovio.publicfeature.additionalinformation.sporadicstockcalculation;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 18-entry positional SporadicStockCalculation row (columns 中立總量, 交易時間, 傳輸序號, 內外盤旗標, 內盤總量, 即時成交價, 即時成交量, 均價, 外盤總量, 成交委買價, 成交委賣價, 最低價, 最高價, 標的, 漲跌, 漲跌幅, 累計成交量, 開盤價) to SporadicStockCalculation and back.
 */
public final class DataParser_SporadicStockCalculation_Impl implements DataParser {
    /**
     * Only indices 0 through 17 are read; a shorter list throws IndexOutOfBoundsException from
     * get, and extra entries are ignored.
     */
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Long neutralVolumeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
        // Volumes at indices 0, 4, 8 and 16 are longs and fall back to Long.MIN_VALUE.
        final long neutralVolume = neutralVolumeParsed == null ? Long.MIN_VALUE : neutralVolumeParsed;
        final Long dealTimeInMillisParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
        final long dealTimeInMillis = dealTimeInMillisParsed == null ? Long.MIN_VALUE : dealTimeInMillisParsed;
        final Long serialNumberParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(2));
        final long serialNumber = serialNumberParsed == null ? Long.MIN_VALUE : serialNumberParsed;
        final Integer transactionTypeParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(3));
        // transactionType is the only int field, so its fallback is Integer.MIN_VALUE rather than
        // Long.MIN_VALUE.
        final int transactionType = transactionTypeParsed == null ? Integer.MIN_VALUE : transactionTypeParsed;
        final Long innerVolumeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(4));
        final long innerVolume = innerVolumeParsed == null ? Long.MIN_VALUE : innerVolumeParsed;
        final Double closePriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
        // closePrice is fed from index 5, the 即時成交價 column.
        final double closePrice = closePriceParsed == null ? Double.MIN_VALUE : closePriceParsed;
        final Long dealAmountParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(6));
        // dealAmount is fed from index 6, the 即時成交量 column, and is a long, not a price.
        final long dealAmount = dealAmountParsed == null ? Long.MIN_VALUE : dealAmountParsed;
        final Double averagePriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(7));
        final double averagePrice = averagePriceParsed == null ? Double.MIN_VALUE : averagePriceParsed;
        final Long outerVolumeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(8));
        final long outerVolume = outerVolumeParsed == null ? Long.MIN_VALUE : outerVolumeParsed;
        final Double bidPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(9));
        // Double.MIN_VALUE is the smallest positive double, so an unparsable bid or any other
        // price here becomes about 4.9E-324 instead of a negative marker; only equality with that
        // constant identifies it.
        final double bidPrice = bidPriceParsed == null ? Double.MIN_VALUE : bidPriceParsed;
        final Double askPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(10));
        final double askPrice = askPriceParsed == null ? Double.MIN_VALUE : askPriceParsed;
        final Double lowestPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(11));
        final double lowestPrice = lowestPriceParsed == null ? Double.MIN_VALUE : lowestPriceParsed;
        final Double highestPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(12));
        final double highestPrice = highestPriceParsed == null ? Double.MIN_VALUE : highestPriceParsed;
        // Index 13 is the only column kept as raw text.
        final String commKey = informationRaw.get(13);
        final Double priceChangedParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(14));
        final double priceChanged = priceChangedParsed == null ? Double.MIN_VALUE : priceChangedParsed;
        final Double priceChangedPercentageParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(15));
        // The percentage is parsed as given; no scaling by 100 happens here.
        final double priceChangedPercentage = priceChangedPercentageParsed == null ? Double.MIN_VALUE : priceChangedPercentageParsed;
        final Long totalVolumeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(16));
        // totalVolume at index 16 is read on its own; nothing here checks it against the inner,
        // outer or neutral volumes.
        final long totalVolume = totalVolumeParsed == null ? Long.MIN_VALUE : totalVolumeParsed;
        final Double openPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(17));
        final double openPrice = openPriceParsed == null ? Double.MIN_VALUE : openPriceParsed;

        // Example: a row whose index 3 is "x" and index 5 is "12.5" yields transactionType
        // Integer.MIN_VALUE and closePrice 12.5.
        return new SporadicStockCalculation(
                neutralVolume,
                dealTimeInMillis,
                serialNumber,
                transactionType,
                innerVolume,
                closePrice,
                dealAmount,
                averagePrice,
                outerVolume,
                bidPrice,
                askPrice,
                lowestPrice,
                highestPrice,
                commKey,
                priceChanged,
                priceChangedPercentage,
                totalVolume,
                openPrice
        );
    }

    /**
     * Text is regenerated from fields, so "12.5" stays "12.5" but "12" comes back as "12.0", and a
     * fallback transactionType is written as "-2147483648".
     */
    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        SporadicStockCalculation output = (SporadicStockCalculation) information;
        // The returned fixed-size list rejects add and remove; copy it before changing its length.
        return Arrays.asList(
                String.valueOf(output.getNeutralVolume()),
                String.valueOf(output.getDealTimeInMillis()),
                String.valueOf(output.getSerialNumber()),
                String.valueOf(output.getTransactionType()),
                String.valueOf(output.getInnerVolume()),
                String.valueOf(output.getClosePrice()),
                String.valueOf(output.getDealAmount()),
                String.valueOf(output.getAveragePrice()),
                String.valueOf(output.getOuterVolume()),
                String.valueOf(output.getBidPrice()),
                String.valueOf(output.getAskPrice()),
                String.valueOf(output.getLowestPrice()),
                String.valueOf(output.getHighestPrice()),
                output.getCommKey(),
                String.valueOf(output.getPriceChanged()),
                String.valueOf(output.getPriceChangedPercentage()),
                String.valueOf(output.getTotalVolume()),
                String.valueOf(output.getOpenPrice())
        );
    }
}
