/*
 * Converts an index average-price record between a five-element string list and an
 * IndexAveragePrice. parse reads time in millis, serial number, average price, commodity id and
 * index from slots 0 to 4. It substitutes Long.MIN_VALUE, Double.MIN_VALUE or Integer.MIN_VALUE
 * for any number PrimitiveParser returns as null, and toOrigin writes the fields back in that
 * order.
 */
package com.privovio.publicfeature.additionalinformation.indexaverageprice;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

public final class DataParser_IndexAveragePrice_Impl implements DataParser {
   @Override
   public AdditionalInformation parse(List<String> informationRaw) {
      String raw_timeMillis = informationRaw.get(0);
      Long nullableLong = PrimitiveParser.INSTANCE.parseLongOrNull(raw_timeMillis);
      long missingLong = Long.MIN_VALUE;
      long parsed_timeMillis = nullableLong != null ? nullableLong : missingLong;
      String raw_serialNumber = informationRaw.get(1);
      nullableLong = PrimitiveParser.INSTANCE.parseLongOrNull(raw_serialNumber);
      // Both longs share the Long.MIN_VALUE fallback, so a missing time and a missing serial
      // number both become -9223372036854775808 and cannot be told apart by value.
      long parsed_serialNumber = nullableLong != null ? nullableLong : missingLong;
      String raw_averagePrice = informationRaw.get(2);
      Double nullableDouble = PrimitiveParser.INSTANCE.parseDoubleOrNull(raw_averagePrice);
      double missingDouble = Double.MIN_VALUE;
      double parsed_averagePrice = nullableDouble != null ? nullableDouble : missingDouble;
      String parsed_commodityId = informationRaw.get(3);
      String raw_index = informationRaw.get(4);
      Integer nullableInt = PrimitiveParser.INSTANCE.parseIntOrNull(raw_index);
      int missingInt = Integer.MIN_VALUE;
      int parsed_index = nullableInt != null ? nullableInt : missingInt;
      // Constructor order (commodity id first, average price last) differs from slot order. Serial
      // number and time are adjacent longs, so swapping them would compile unnoticed.
      return new IndexAveragePrice(parsed_commodityId, parsed_index, parsed_serialNumber, parsed_timeMillis, parsed_averagePrice);
   }

   @Override
   public List<String> toOrigin(AdditionalInformation information) {
      IndexAveragePrice price = (IndexAveragePrice)information;
      return Arrays.asList(new String[]{String.valueOf(price.getTimeMillis()), String.valueOf(price.getSerialNumber()), String.valueOf(price.getAveragePrice()), price.getCommodityId(), String.valueOf(price.getIndex())});
   }
}
