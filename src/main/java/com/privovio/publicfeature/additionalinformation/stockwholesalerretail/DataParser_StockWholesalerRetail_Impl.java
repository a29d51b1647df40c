/*
 * Turns one positional row of twelve strings into a StockWholesalerRetail and back, as a
 * DataParser. parse reads each entry by index and sends the numeric ones through PrimitiveParser.
 * A null result becomes Long.MIN_VALUE, or Integer.MIN_VALUE for the index, while the key at index
 * 4 is copied as text. toOrigin writes the fields back with String.valueOf in the same twelve
 * positions. The locals use bigTrader and retailTrader names while the model uses major and retail
 * names, so the mapping below links each column to its model field.
 */
package com.privovio.publicfeature.additionalinformation.stockwholesalerretail;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 12-entry positional WholesalerRetail<StockTick> row (columns 交易時間, 今日大戶買賣超累計張數, 今日散戶買賣超累計張數, 傳輸序號, 標的, 索引, 該分鐘大戶買張數, 該分鐘大戶買賣超張數, 該分鐘大戶賣張數, 該分鐘散戶買張數, 該分鐘散戶買賣超張數, 該分鐘散戶賣張數) to StockWholesalerRetail and back.
 */
public final class DataParser_StockWholesalerRetail_Impl implements DataParser {
    /**
     * The list needs at least 12 entries, or get throws IndexOutOfBoundsException; any extra
     * entries are ignored.
     */
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Long timeMillisParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
        // Entry 0 is the time, stored as timeInMillis to match StockWholesalerRetail, not the
        // timeMillis name used by StockTick.
        final long timeInMillis = timeMillisParsed == null ? Long.MIN_VALUE : timeMillisParsed;
        final Long bigTraderNetTotalParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
        // Entries 1 and 2 are the day's running net totals, majorTotalVolume and
        // retailTotalVolume, kept apart from the per-minute counts at entries 6 to 11.
        final long majorTotalVolume = bigTraderNetTotalParsed == null ? Long.MIN_VALUE : bigTraderNetTotalParsed;
        final Long retailTraderNetTotalParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(2));
        final long retailTotalVolume = retailTraderNetTotalParsed == null ? Long.MIN_VALUE : retailTraderNetTotalParsed;
        final Long serialNumberParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(3));
        final long serialNumber = serialNumberParsed == null ? Long.MIN_VALUE : serialNumberParsed;
        // The key at index 4 is copied unparsed, and TargetFinder_StockWholesalerRetail_Impl
        // returns this same string.
        final String commKey = informationRaw.get(4);
        final Integer indexParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(5));
        // Index is the only int column here, so a bad entry gives -2147483648 while the long
        // columns give -9223372036854775808.
        final int index = indexParsed == null ? Integer.MIN_VALUE : indexParsed;
        final Long bigTraderBuyParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(6));
        final long majorBuyVolume = bigTraderBuyParsed == null ? Long.MIN_VALUE : bigTraderBuyParsed;
        final Long bigTraderNetParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(7));
        // Position 7 is the per-minute net count, stored as majorVolume, and it sits between buy
        // at 6 and sell at 8; the retail group at 9, 10 and 11 keeps the same buy, net, sell
        // order.
        final long majorVolume = bigTraderNetParsed == null ? Long.MIN_VALUE : bigTraderNetParsed;
        final Long bigTraderSellParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(8));
        final long majorSellVolume = bigTraderSellParsed == null ? Long.MIN_VALUE : bigTraderSellParsed;
        final Long retailTraderBuyParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(9));
        final long retailBuyVolume = retailTraderBuyParsed == null ? Long.MIN_VALUE : retailTraderBuyParsed;
        final Long retailTraderNetParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(10));
        final long retailVolume = retailTraderNetParsed == null ? Long.MIN_VALUE : retailTraderNetParsed;
        final Long retailTraderSellParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(11));
        final long retailSellVolume = retailTraderSellParsed == null ? Long.MIN_VALUE : retailTraderSellParsed;

        // The constructor order matches the column order, so entry i read in parse is entry i
        // written by toOrigin.
        return new StockWholesalerRetail(
                timeInMillis,
                majorTotalVolume,
                retailTotalVolume,
                serialNumber,
                commKey,
                index,
                majorBuyVolume,
                majorVolume,
                majorSellVolume,
                retailBuyVolume,
                retailVolume,
                retailSellVolume
        );
    }

    /**
     * A count that fell back to Long.MIN_VALUE is written back as "-9223372036854775808", so a row
     * with an unparsable count does not return its original text.
     */
    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        StockWholesalerRetail output = (StockWholesalerRetail) information;
        // The result is a fixed-size list from Arrays.asList, so add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList(
                String.valueOf(output.getTimeInMillis()),
                String.valueOf(output.getMajorTotalVolume()),
                String.valueOf(output.getRetailTotalVolume()),
                String.valueOf(output.getSerialNumber()),
                output.getCommKey(),
                String.valueOf(output.getIndex()),
                String.valueOf(output.getMajorBuyVolume()),
                String.valueOf(output.getMajorVolume()),
                String.valueOf(output.getMajorSellVolume()),
                String.valueOf(output.getRetailBuyVolume()),
                String.valueOf(output.getRetailVolume()),
                String.valueOf(output.getRetailSellVolume())
        );
    }
}
