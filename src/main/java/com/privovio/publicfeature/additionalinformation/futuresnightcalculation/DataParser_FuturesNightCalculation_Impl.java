/*
 * Converts between a sixteen-entry string list and a FuturesNightCalculation. parse walks indexes
 * 0 to 15 and turns each numeric entry into an int, long or double through PrimitiveParser,
 * replacing a null result with that type's MIN_VALUE. It then passes everything to a constructor
 * whose argument order differs from the list order. toOrigin reverses the mapping by writing every
 * getter back to the index parse reads it from, so adding or moving a field means editing both
 * methods and the constructor call together.
 */
package com.privovio.publicfeature.additionalinformation.futuresnightcalculation;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

public final class DataParser_FuturesNightCalculation_Impl implements DataParser {
  @Override
  public AdditionalInformation parse(final List<String> informationRaw) {
    // Every get is unguarded: a list shorter than sixteen entries throws IndexOutOfBoundsException
    // at the first missing index.
    final Long parsedTimeMillis = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
    final long timeMillis = parsedTimeMillis == null ? Long.MIN_VALUE : parsedTimeMillis;
    final Long parsedSerialNumber = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
    final long serialNumber = parsedSerialNumber == null ? Long.MIN_VALUE : parsedSerialNumber;
    final Double parsedMinuteAveragePrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
    // Each double field falls back to Double.MIN_VALUE, which is the smallest positive double, not
    // a negative sentinel. A null price therefore reads as 4.9E-324, while a null long reads as
    // -9223372036854775808.
    final double minuteAveragePrice = parsedMinuteAveragePrice == null ? Double.MIN_VALUE : parsedMinuteAveragePrice;
    final Double parsedClosePrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(3));
    final double closePrice = parsedClosePrice == null ? Double.MIN_VALUE : parsedClosePrice;
    final Long parsedVolume = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(4));
    final long volume = parsedVolume == null ? Long.MIN_VALUE : parsedVolume;
    final Double parsedAveragePrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
    final double averagePrice = parsedAveragePrice == null ? Double.MIN_VALUE : parsedAveragePrice;
    final Double parsedTotalPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(6));
    final double totalPrice = parsedTotalPrice == null ? Double.MIN_VALUE : parsedTotalPrice;
    final Double parsedLowPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(7));
    final double lowPrice = parsedLowPrice == null ? Double.MIN_VALUE : parsedLowPrice;
    final Double parsedHighPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(8));
    final double highPrice = parsedHighPrice == null ? Double.MIN_VALUE : parsedHighPrice;
    // The commodity ID at index 9 is the only text field and is used as given.
    final String commodityId = informationRaw.get(9);
    final Double parsedPriceChanged = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(10));
    final double priceChanged = parsedPriceChanged == null ? Double.MIN_VALUE : parsedPriceChanged;
    final Double parsedQuoteChanged = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(11));
    final double quoteChanged = parsedQuoteChanged == null ? Double.MIN_VALUE : parsedQuoteChanged;
    final Integer parsedIndex = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(12));
    final int index = parsedIndex == null ? Integer.MIN_VALUE : parsedIndex;
    // accTotalPrice at index 13 uses parseLongOrNull, while totalPrice at index 6 uses
    // parseDoubleOrNull. The parser a field uses decides its fallback and the form of its output
    // text.
    final Long parsedAccTotalPrice = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(13));
    final long accTotalPrice = parsedAccTotalPrice == null ? Long.MIN_VALUE : parsedAccTotalPrice;
    final Long parsedTotalVolume = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(14));
    final long totalVolume = parsedTotalVolume == null ? Long.MIN_VALUE : parsedTotalVolume;
    final Double parsedOpenPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(15));
    final double openPrice = parsedOpenPrice == null ? Double.MIN_VALUE : parsedOpenPrice;
    // Arguments run ID, index, serial, then open, high, low and close prices, changes, averages,
    // volumes, totals and time. As a result, list position and argument position differ for every
    // field.
    return new FuturesNightCalculation(commodityId, index, serialNumber, openPrice, highPrice, lowPrice, closePrice, priceChanged, quoteChanged, averagePrice, minuteAveragePrice, volume, totalVolume, totalPrice, accTotalPrice, timeMillis);
  }

  @Override
  public List<String> toOrigin(final AdditionalInformation information) {
    // Fields are written in parse's read order. A double prints in String.valueOf form such as
    // "12.5" or "4.9E-324", and a wrong subtype fails the cast with ClassCastException.
    return Arrays.asList(String.valueOf(((FuturesNightCalculation)information).getTimeMillis()), String.valueOf(((FuturesNightCalculation)information).getSerialNumber()), String.valueOf(((FuturesNightCalculation)information).getMinuteAveragePrice()), String.valueOf(((FuturesNightCalculation)information).getClosePrice()), String.valueOf(((FuturesNightCalculation)information).getVolume()), String.valueOf(((FuturesNightCalculation)information).getAveragePrice()), String.valueOf(((FuturesNightCalculation)information).getTotalPrice()), String.valueOf(((FuturesNightCalculation)information).getLowPrice()), String.valueOf(((FuturesNightCalculation)information).getHighPrice()), ((FuturesNightCalculation)information).getCommodityId(), String.valueOf(((FuturesNightCalculation)information).getPriceChanged()), String.valueOf(((FuturesNightCalculation)information).getQuoteChanged()), String.valueOf(((FuturesNightCalculation)information).getIndex()), String.valueOf(((FuturesNightCalculation)information).getAccTotalPrice()), String.valueOf(((FuturesNightCalculation)information).getTotalVolume()), String.valueOf(((FuturesNightCalculation)information).getOpenPrice()));
  }
}
