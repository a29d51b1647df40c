/*
 * Converts a reference-price record between a three-element string list (price, yyyyMMdd date,
 * commodity key) and a HistoryRefPrice. parse and toOrigin use the same slot order. Only the price
 * is parsed, and it falls back to Double.MIN_VALUE when PrimitiveParser returns null.
 */
package com.privovio.publicfeature.additionalinformation.history.refprice;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

public final class DataParser_HistoryRefPrice_Impl implements DataParser {
   @Override
   public AdditionalInformation parse(List<String> informationRaw) {
      String raw_price = informationRaw.get(0);
      Double nullablePrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(raw_price);
      double missingDouble = Double.MIN_VALUE;
      double parsed_price = nullablePrice != null ? nullablePrice : missingDouble;
      // The date and key strings are passed through unchecked, so a malformed date is stored as
      // given.
      String parsed_yyyyMMdd = informationRaw.get(1);
      String parsed_commKey = informationRaw.get(2);
      return new HistoryRefPrice(parsed_commKey, parsed_yyyyMMdd, parsed_price);
   }

   @Override
   public List<String> toOrigin(AdditionalInformation information) {
      HistoryRefPrice price = (HistoryRefPrice)information;
      return Arrays.asList(new String[]{String.valueOf(price.getPrice()), price.getYyyyMMdd(), price.getCommKey()});
   }
}
