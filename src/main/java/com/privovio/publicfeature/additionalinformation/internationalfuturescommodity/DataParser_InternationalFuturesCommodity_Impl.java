/*
 * Converts a three-column row of close time, key and open time into an
 * InternationalFuturesCommodity and back. parse reads both times as longs, using Long.MIN_VALUE
 * when PrimitiveParser yields null, and toOrigin writes the same three positions in the same
 * order.
 */
package com.privovio.publicfeature.additionalinformation.internationalfuturescommodity;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Reads the 3 columns of the InternationalFuturesCommodity config in their order:
 * 收盤時間, 標的, 開盤時間.
 * A numeric column that does not parse falls back to its type's MIN_VALUE.
 */
public final class DataParser_InternationalFuturesCommodity_Impl implements DataParser {
  @Override
  public AdditionalInformation parse(final List<String> informationRaw) {
    final Long parsedCloseTime = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
    final long closeTime = parsedCloseTime == null ? Long.MIN_VALUE : parsedCloseTime;
    // The key sits between the two times at position 1 and is passed first; the times follow as
    // openTime then closeTime, the reverse of their column order.
    final String id = informationRaw.get(1);
    final Long parsedOpenTime = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(2));
    final long openTime = parsedOpenTime == null ? Long.MIN_VALUE : parsedOpenTime;
    return new InternationalFuturesCommodity(id, openTime, closeTime);
  }

  @Override
  public List<String> toOrigin(final AdditionalInformation information) {
    // A close time that fell back comes out as "-9223372036854775808"; the casts need an
    // InternationalFuturesCommodity.
    return Arrays.asList(String.valueOf(((InternationalFuturesCommodity)information).getCloseTime()), ((InternationalFuturesCommodity)information).getId(), String.valueOf(((InternationalFuturesCommodity)information).getOpenTime()));
  }
}
