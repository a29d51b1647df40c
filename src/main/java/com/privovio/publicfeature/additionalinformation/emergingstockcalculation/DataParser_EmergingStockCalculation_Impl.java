/*
 * Maps one EmergingStockCalculation row between its 23-string positional form and the data class.
 * parse reads positions 0 to 22 into typed locals through PrimitiveParser, uses the type's
 * MIN_VALUE when a number comes back null, and calls the constructor. toOrigin reads the same
 * properties back out as strings. The data class's parameters follow the column order, so for each
 * field the position, the local and the constructor slot line up one to one. Position 12 is the
 * key that TargetFinder_EmergingStockCalculation_Impl returns.
 */
package com.privovio.publicfeature.additionalinformation.emergingstockcalculation;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 23-entry positional EmergingStockCalculation row (columns 交易時間, 今日大戶買賣超累計張數, 今日散戶買賣超累計張數, 傳輸序號, 內外盤旗標, 即時成交價, 即時成交量, 均價, 成交委買價, 成交委賣價, 最低價, 最高價, 標的, 漲跌, 漲跌幅, 累計成交量, 該分鐘大戶買張數, 該分鐘大戶買賣超張數, 該分鐘大戶賣張數, 該分鐘散戶買張數, 該分鐘散戶買賣超張數, 該分鐘散戶賣張數, 開盤價) to EmergingStockCalculation and back.
 */
public final class DataParser_EmergingStockCalculation_Impl implements DataParser {
    /**
     * A row must have at least 23 entries, and extra entries are ignored. Only position 12 is
     * taken as raw text. The other 22 positions are parsed: position 4 as int, positions 5, 7 to
     * 11, 13, 14 and 22 as double, and the rest as long.
     */
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Long dealTimeInMillisParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
        // A missing deal time becomes Long.MIN_VALUE, the most negative long, so it sorts below
        // every other value in any numeric order.
        final long dealTimeInMillis = dealTimeInMillisParsed == null ? Long.MIN_VALUE : dealTimeInMillisParsed;
        final Long bigTraderNetTotalParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
        // A long can hold a negative net, so the Long.MIN_VALUE sentinel lies in the same range as
        // real data; only its exact value, -9223372036854775808, sets it apart.
        final long bigTraderNetTotal = bigTraderNetTotalParsed == null ? Long.MIN_VALUE : bigTraderNetTotalParsed;
        final Long retailTraderNetTotalParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(2));
        final long retailTraderNetTotal = retailTraderNetTotalParsed == null ? Long.MIN_VALUE : retailTraderNetTotalParsed;
        final Long serialNumberParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(3));
        final long serialNumber = serialNumberParsed == null ? Long.MIN_VALUE : serialNumberParsed;
        final Integer transactionTypeParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(4));
        // This is the only int column. Its sentinel is Integer.MIN_VALUE, -2147483648, which
        // toOrigin writes back as that same text.
        final int transactionType = transactionTypeParsed == null ? Integer.MIN_VALUE : transactionTypeParsed;
        final Double closePriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
        // The double columns from here on fall back to Double.MIN_VALUE, about 4.9E-324, which is
        // positive. A missing price therefore sits above any negative double in the row, for
        // example a priceChanged of -0.5.
        final double closePrice = closePriceParsed == null ? Double.MIN_VALUE : closePriceParsed;
        final Long dealAmountParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(6));
        final long dealAmount = dealAmountParsed == null ? Long.MIN_VALUE : dealAmountParsed;
        final Double averagePriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(7));
        final double averagePrice = averagePriceParsed == null ? Double.MIN_VALUE : averagePriceParsed;
        final Double bidPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(8));
        final double bidPrice = bidPriceParsed == null ? Double.MIN_VALUE : bidPriceParsed;
        final Double askPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(9));
        final double askPrice = askPriceParsed == null ? Double.MIN_VALUE : askPriceParsed;
        final Double lowestPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(10));
        final double lowestPrice = lowestPriceParsed == null ? Double.MIN_VALUE : lowestPriceParsed;
        final Double highestPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(11));
        final double highestPrice = highestPriceParsed == null ? Double.MIN_VALUE : highestPriceParsed;
        // The key is kept as text with no trimming or checks. Whatever sits at position 12 is what
        // TargetFinder_EmergingStockCalculation_Impl returns as the target.
        final String commKey = informationRaw.get(12);
        final Double priceChangedParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(13));
        final double priceChanged = priceChangedParsed == null ? Double.MIN_VALUE : priceChangedParsed;
        final Double priceChangedPercentageParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(14));
        final double priceChangedPercentage = priceChangedPercentageParsed == null ? Double.MIN_VALUE : priceChangedPercentageParsed;
        final Long totalVolumeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(15));
        final long totalVolume = totalVolumeParsed == null ? Long.MIN_VALUE : totalVolumeParsed;
        // Positions 16 to 21 are read as buy, net and sell for bigTrader, then the same three for
        // retailTrader. parse checks no relation between them, so a net that differs from buy
        // minus sell passes through unchanged.
        final Long bigTraderBuyParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(16));
        final long bigTraderBuy = bigTraderBuyParsed == null ? Long.MIN_VALUE : bigTraderBuyParsed;
        final Long bigTraderNetParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(17));
        final long bigTraderNet = bigTraderNetParsed == null ? Long.MIN_VALUE : bigTraderNetParsed;
        final Long bigTraderSellParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(18));
        final long bigTraderSell = bigTraderSellParsed == null ? Long.MIN_VALUE : bigTraderSellParsed;
        final Long retailTraderBuyParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(19));
        final long retailTraderBuy = retailTraderBuyParsed == null ? Long.MIN_VALUE : retailTraderBuyParsed;
        final Long retailTraderNetParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(20));
        final long retailTraderNet = retailTraderNetParsed == null ? Long.MIN_VALUE : retailTraderNetParsed;
        final Long retailTraderSellParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(21));
        final long retailTraderSell = retailTraderSellParsed == null ? Long.MIN_VALUE : retailTraderSellParsed;
        final Double openPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(22));
        final double openPrice = openPriceParsed == null ? Double.MIN_VALUE : openPriceParsed;

        // The arguments follow the data class's property order, which is also the column order, so
        // position n of the row feeds the n-th parameter; keep the two in step. Neighbours such as
        // bigTraderBuy, bigTraderNet and bigTraderSell are all Long, so a swap between them would
        // still compile.
        return new EmergingStockCalculation(
                dealTimeInMillis,
                bigTraderNetTotal,
                retailTraderNetTotal,
                serialNumber,
                transactionType,
                closePrice,
                dealAmount,
                averagePrice,
                bidPrice,
                askPrice,
                lowestPrice,
                highestPrice,
                commKey,
                priceChanged,
                priceChangedPercentage,
                totalVolume,
                bigTraderBuy,
                bigTraderNet,
                bigTraderSell,
                retailTraderBuy,
                retailTraderNet,
                retailTraderSell,
                openPrice
        );
    }

    /**
     * Produces 23 strings in column order, so parse reads each field from the position it was
     * written to. Doubles come back in Java's text form: a closePrice of 25 is written as "25.0",
     * and a sentinel long as "-9223372036854775808".
     */
    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        EmergingStockCalculation output = (EmergingStockCalculation) information;
        // Arrays.asList wraps the values in a fixed-size list; callers can set entries but cannot
        // add or remove them.
        return Arrays.asList(
                String.valueOf(output.getDealTimeInMillis()),
                String.valueOf(output.getBigTraderNetTotal()),
                String.valueOf(output.getRetailTraderNetTotal()),
                String.valueOf(output.getSerialNumber()),
                String.valueOf(output.getTransactionType()),
                String.valueOf(output.getClosePrice()),
                String.valueOf(output.getDealAmount()),
                String.valueOf(output.getAveragePrice()),
                String.valueOf(output.getBidPrice()),
                String.valueOf(output.getAskPrice()),
                String.valueOf(output.getLowestPrice()),
                String.valueOf(output.getHighestPrice()),
                output.getCommKey(),
                String.valueOf(output.getPriceChanged()),
                String.valueOf(output.getPriceChangedPercentage()),
                String.valueOf(output.getTotalVolume()),
                String.valueOf(output.getBigTraderBuy()),
                String.valueOf(output.getBigTraderNet()),
                String.valueOf(output.getBigTraderSell()),
                String.valueOf(output.getRetailTraderBuy()),
                String.valueOf(output.getRetailTraderNet()),
                String.valueOf(output.getRetailTraderSell()),
                String.valueOf(output.getOpenPrice())
        );
    }
}
