/*
 * Translates a sixteen-entry text list into a FuturesCalculation holding prices, volumes and
 * totals for one commodity, and back again. parse reads each position by fixed index and converts
 * numbers through PrimitiveParser. It substitutes the type's MIN_VALUE whenever the parser returns
 * null. Only the commodity id at position 9 stays text. toOrigin emits the fields in the exact
 * order parse consumes them, so both methods must change together whenever a position moves.
 */
package com.privovio.publicfeature.additionalinformation.futurescalculation;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

public final class DataParser_FuturesCalculation_Impl implements DataParser {
    /**
     * The input must hold at least sixteen entries, or List.get throws IndexOutOfBoundsException.
     * Extra trailing entries are never read.
     */
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        final Long timeMillisParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
        // A null parse gives Long.MIN_VALUE, -9223372036854775808. The same rule applies to
        // serialNumber, volume, accTotalPrice and totalVolume.
        final long timeMillis = timeMillisParsed == null ? Long.MIN_VALUE : timeMillisParsed;
        final Long serialNumberParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
        final long serialNumber = serialNumberParsed == null ? Long.MIN_VALUE : serialNumberParsed;
        final Double minuteAveragePriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
        // Double.MIN_VALUE is 4.9E-324, the smallest positive double, and serves as the fallback
        // for every price field here.
        final double minuteAveragePrice = minuteAveragePriceParsed == null ? Double.MIN_VALUE : minuteAveragePriceParsed;
        final Double closePriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(3));
        final double closePrice = closePriceParsed == null ? Double.MIN_VALUE : closePriceParsed;
        final Long volumeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(4));
        final long volume = volumeParsed == null ? Long.MIN_VALUE : volumeParsed;
        final Double averagePriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
        final double averagePrice = averagePriceParsed == null ? Double.MIN_VALUE : averagePriceParsed;
        final Double totalPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(6));
        final double totalPrice = totalPriceParsed == null ? Double.MIN_VALUE : totalPriceParsed;
        final Double lowPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(7));
        final double lowPrice = lowPriceParsed == null ? Double.MIN_VALUE : lowPriceParsed;
        final Double highPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(8));
        final double highPrice = highPriceParsed == null ? Double.MIN_VALUE : highPriceParsed;
        // Stored without parsing; TargetFinder_FuturesCalculation_Impl returns this value as the
        // target.
        final String commodityId = informationRaw.get(9);
        final Double priceChangedParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(10));
        final double priceChanged = priceChangedParsed == null ? Double.MIN_VALUE : priceChangedParsed;
        final Double quoteChangedParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(11));
        final double quoteChanged = quoteChangedParsed == null ? Double.MIN_VALUE : quoteChangedParsed;
        final Integer indexParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(12));
        final int index = indexParsed == null ? Integer.MIN_VALUE : indexParsed;
        // accTotalPrice is read as a long, while totalPrice at position 6 is read as a double, so
        // the two totals go through different parsers.
        final Long accTotalPriceParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(13));
        final long accTotalPrice = accTotalPriceParsed == null ? Long.MIN_VALUE : accTotalPriceParsed;
        final Long totalVolumeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(14));
        final long totalVolume = totalVolumeParsed == null ? Long.MIN_VALUE : totalVolumeParsed;
        final Double openPriceParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(15));
        final double openPrice = openPriceParsed == null ? Double.MIN_VALUE : openPriceParsed;

        // Constructor order (commodityId, index, serialNumber, open, high, low, close and so on)
        // differs from list order. Each argument is a named local, so positions matter only in the
        // get calls above and in toOrigin.
        return new FuturesCalculation(
                commodityId,
                index,
                serialNumber,
                openPrice,
                highPrice,
                lowPrice,
                closePrice,
                priceChanged,
                quoteChanged,
                averagePrice,
                minuteAveragePrice,
                volume,
                totalVolume,
                totalPrice,
                accTotalPrice,
                timeMillis
        );
    }

    /**
     * Produces a fixed-size list from Arrays.asList, where entry i is the text form of the field
     * that parse reads from position i.
     */
    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Only FuturesCalculation values are accepted; any other type raises ClassCastException.
        FuturesCalculation output = (FuturesCalculation) information;
        // String.valueOf writes a close price of 10 as "10.0" but a long accTotalPrice of 500 as
        // "500", so doubles and longs differ in textual form.
        return Arrays.asList(
                String.valueOf(output.getTimeMillis()),
                String.valueOf(output.getSerialNumber()),
                String.valueOf(output.getMinuteAveragePrice()),
                String.valueOf(output.getClosePrice()),
                String.valueOf(output.getVolume()),
                String.valueOf(output.getAveragePrice()),
                String.valueOf(output.getTotalPrice()),
                String.valueOf(output.getLowPrice()),
                String.valueOf(output.getHighPrice()),
                output.getCommodityId(),
                String.valueOf(output.getPriceChanged()),
                String.valueOf(output.getQuoteChanged()),
                String.valueOf(output.getIndex()),
                String.valueOf(output.getAccTotalPrice()),
                String.valueOf(output.getTotalVolume()),
                String.valueOf(output.getOpenPrice())
        );
    }
}
