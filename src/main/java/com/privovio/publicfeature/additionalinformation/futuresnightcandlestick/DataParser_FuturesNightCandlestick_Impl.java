/*
 * Converts between a fifteen-entry string list and a FuturesNightCandlestick. parse reads each
 * index in turn, using PrimitiveParser for numbers and substituting the matching MIN_VALUE
 * whenever the parser returns null, then builds the candlestick with the arguments reordered.
 * toOrigin writes the getters back at the indexes parse reads from. Keeping both index orders
 * identical is what keeps each field at the same position in both directions.
 */
package com.privovio.publicfeature.additionalinformation.futuresnightcandlestick;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

public final class DataParser_FuturesNightCandlestick_Impl implements DataParser {
  @Override
  public AdditionalInformation parse(final List<String> informationRaw) {
    // Indexes 0 to 14 are read without checks; fewer than fifteen entries make get throw
    // IndexOutOfBoundsException.
    final Long parsedSerialNumber = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
    final long serialNumber = parsedSerialNumber == null ? Long.MIN_VALUE : parsedSerialNumber;
    final Long parsedIntervalTotalVolume = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
    final long intervalTotalVolume = parsedIntervalTotalVolume == null ? Long.MIN_VALUE : parsedIntervalTotalVolume;
    // intervalTotalPrice here is a double, while totalPrice at index 13 is read as a long. The
    // interval and running totals therefore fall back to different sentinels.
    final Double parsedIntervalTotalPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
    final double intervalTotalPrice = parsedIntervalTotalPrice == null ? Double.MIN_VALUE : parsedIntervalTotalPrice;
    final Double parsedAveragePrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(3));
    final double averagePrice = parsedAveragePrice == null ? Double.MIN_VALUE : parsedAveragePrice;
    final Double parsedClosePrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(4));
    // Double fallbacks use Double.MIN_VALUE, the smallest positive double, so a missing close
    // price becomes 4.9E-324 rather than a negative value.
    final double closePrice = parsedClosePrice == null ? Double.MIN_VALUE : parsedClosePrice;
    final Long parsedTimeMillis = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(5));
    final long timeMillis = parsedTimeMillis == null ? Long.MIN_VALUE : parsedTimeMillis;
    final Integer parsedTimeInterval = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(6));
    final int timeInterval = parsedTimeInterval == null ? Integer.MIN_VALUE : parsedTimeInterval;
    final Double parsedLowestPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(7));
    final double lowestPrice = parsedLowestPrice == null ? Double.MIN_VALUE : parsedLowestPrice;
    final Double parsedHighestPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(8));
    final double highestPrice = parsedHighestPrice == null ? Double.MIN_VALUE : parsedHighestPrice;
    // The key at index 9 is the one text field and the value getTarget returns; it is kept exactly
    // as given.
    final String commKey = informationRaw.get(9);
    final Double parsedQuoteChanged = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(10));
    final double quoteChanged = parsedQuoteChanged == null ? Double.MIN_VALUE : parsedQuoteChanged;
    final Integer parsedIndex = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(11));
    final int index = parsedIndex == null ? Integer.MIN_VALUE : parsedIndex;
    final Long parsedTotalVolume = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(12));
    final long totalVolume = parsedTotalVolume == null ? Long.MIN_VALUE : parsedTotalVolume;
    final Long parsedTotalPrice = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(13));
    final long totalPrice = parsedTotalPrice == null ? Long.MIN_VALUE : parsedTotalPrice;
    final Double parsedOpenPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(14));
    final double openPrice = parsedOpenPrice == null ? Double.MIN_VALUE : parsedOpenPrice;
    // Arguments start with key, serial, index and interval, then open, highest, lowest, close,
    // change, average, time and the four volume and price totals, an order unlike the list.
    return new FuturesNightCandlestick(commKey, serialNumber, index, timeInterval, openPrice, highestPrice, lowestPrice, closePrice, quoteChanged, averagePrice, timeMillis, totalVolume, intervalTotalVolume, totalPrice, intervalTotalPrice);
  }

  @Override
  public List<String> toOrigin(final AdditionalInformation information) {
    // Output order matches parse's read order exactly; the casts throw ClassCastException when
    // information is not a FuturesNightCandlestick.
    return Arrays.asList(String.valueOf(((FuturesNightCandlestick)information).getSerialNumber()), String.valueOf(((FuturesNightCandlestick)information).getIntervalTotalVolume()), String.valueOf(((FuturesNightCandlestick)information).getIntervalTotalPrice()), String.valueOf(((FuturesNightCandlestick)information).getAveragePrice()), String.valueOf(((FuturesNightCandlestick)information).getClosePrice()), String.valueOf(((FuturesNightCandlestick)information).getTimeMillis()), String.valueOf(((FuturesNightCandlestick)information).getTimeInterval()), String.valueOf(((FuturesNightCandlestick)information).getLowestPrice()), String.valueOf(((FuturesNightCandlestick)information).getHighestPrice()), ((FuturesNightCandlestick)information).getCommKey(), String.valueOf(((FuturesNightCandlestick)information).getQuoteChanged()), String.valueOf(((FuturesNightCandlestick)information).getIndex()), String.valueOf(((FuturesNightCandlestick)information).getTotalVolume()), String.valueOf(((FuturesNightCandlestick)information).getTotalPrice()), String.valueOf(((FuturesNightCandlestick)information).getOpenPrice()));
  }
}
