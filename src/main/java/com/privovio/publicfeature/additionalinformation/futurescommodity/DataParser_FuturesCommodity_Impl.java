/*
 * Converts between a positional list of ten strings and a FuturesCommodity, in both directions.
 * parse reads each index with PrimitiveParser and falls back to the type's MIN_VALUE when the
 * parser yields null. toOrigin writes the same fields back at the same indexes, so the two methods
 * must change together. The constructor takes its arguments in a different order from the list.
 */
package com.privovio.publicfeature.additionalinformation.futurescommodity;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

public final class DataParser_FuturesCommodity_Impl implements DataParser {
  @Override
  public AdditionalInformation parse(final List<String> informationRaw) {
    // Indexes 0 to 9 are read without checks, so a list with fewer than ten entries makes get
    // throw IndexOutOfBoundsException before any object is built.
    final Integer parsedTradeUnit = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(0));
    final int tradeUnit = parsedTradeUnit == null ? Integer.MIN_VALUE : parsedTradeUnit;
    final Integer parsedTradeDate = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(1));
    final int tradeDate = parsedTradeDate == null ? Integer.MIN_VALUE : parsedTradeDate;
    final Double parsedReferencePrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
    // The price fallback is Double.MIN_VALUE, the smallest positive double (4.9E-324), unlike the
    // negative int and long fallbacks.
    final double referencePrice = parsedReferencePrice == null ? Double.MIN_VALUE : parsedReferencePrice;
    // Text fields at indexes 3, 5 and 7 are kept as given, with no fallback.
    final String name = informationRaw.get(3);
    final Integer parsedType = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(4));
    final int type = parsedType == null ? Integer.MIN_VALUE : parsedType;
    final String marketType = informationRaw.get(5);
    final Long parsedCloseTimeMillis = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(6));
    final long closeTimeMillis = parsedCloseTimeMillis == null ? Long.MIN_VALUE : parsedCloseTimeMillis;
    final String commodityId = informationRaw.get(7);
    final Integer parsedAdvancedCategory = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(8));
    final int advancedCategory = parsedAdvancedCategory == null ? Integer.MIN_VALUE : parsedAdvancedCategory;
    final Long parsedOpenTimeMillis = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(9));
    final long openTimeMillis = parsedOpenTimeMillis == null ? Long.MIN_VALUE : parsedOpenTimeMillis;
    return new FuturesCommodity(commodityId, name, referencePrice, tradeDate, openTimeMillis, closeTimeMillis, type, marketType, tradeUnit, advancedCategory);
  }

  @Override
  public List<String> toOrigin(final AdditionalInformation information) {
    // Each cast throws ClassCastException if information is not a FuturesCommodity; an int
    // fallback such as Integer.MIN_VALUE is written out as "-2147483648".
    return Arrays.asList(String.valueOf(((FuturesCommodity)information).getTradeUnit()), String.valueOf(((FuturesCommodity)information).getTradeDate()), String.valueOf(((FuturesCommodity)information).getReferencePrice()), ((FuturesCommodity)information).getName(), String.valueOf(((FuturesCommodity)information).getType()), ((FuturesCommodity)information).getMarketType(), String.valueOf(((FuturesCommodity)information).getCloseTimeMillis()), ((FuturesCommodity)information).getCommodityId(), String.valueOf(((FuturesCommodity)information).getAdvancedCategory()), String.valueOf(((FuturesCommodity)information).getOpenTimeMillis()));
  }
}
