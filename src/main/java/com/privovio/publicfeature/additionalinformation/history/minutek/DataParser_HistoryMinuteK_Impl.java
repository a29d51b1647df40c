/*
 * Converts a minute K-line record between a twelve-element string list and a HistoryMinuteK. parse
 * reads each slot by fixed position and parses numbers through PrimitiveParser, putting the
 * MIN_VALUE of the target type in place of any null result. The commodity key at slot 7 is copied
 * as-is. toOrigin writes the fields back in the same slot order, so the two methods must change
 * together.
 */
package com.privovio.publicfeature.additionalinformation.history.minutek;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

public final class DataParser_HistoryMinuteK_Impl implements DataParser {
   @Override
   public AdditionalInformation parse(List<String> informationRaw) {
      // Unparseable values fall back to the MIN_VALUE of their type.
      String raw_tickVolume = informationRaw.get(0);
      // The holders nullableLong, nullableDouble and nullableInt are reassigned before each
      // field's test, so every ternary checks only the value just parsed.
      Long nullableLong = PrimitiveParser.INSTANCE.parseLongOrNull(raw_tickVolume);
      long missingLong = Long.MIN_VALUE;
      long parsed_tickVolume = nullableLong != null ? nullableLong : missingLong;
      String raw_tickPrice = informationRaw.get(1);
      Double nullableDouble = PrimitiveParser.INSTANCE.parseDoubleOrNull(raw_tickPrice);
      // Double.MIN_VALUE is the smallest positive double, about 4.9e-324, not a negative number. A
      // missing price such as close therefore reads as a tiny positive value, and it can only be
      // recognised by comparing it with Double.MIN_VALUE.
      double missingDouble = Double.MIN_VALUE;
      double parsed_tickPrice = nullableDouble != null ? nullableDouble : missingDouble;
      String raw_close = informationRaw.get(2);
      nullableDouble = PrimitiveParser.INSTANCE.parseDoubleOrNull(raw_close);
      double parsed_close = nullableDouble != null ? nullableDouble : missingDouble;
      String raw_timeMillis = informationRaw.get(3);
      nullableLong = PrimitiveParser.INSTANCE.parseLongOrNull(raw_timeMillis);
      long parsed_timeMillis = nullableLong != null ? nullableLong : missingLong;
      String raw_timeFrame = informationRaw.get(4);
      Integer nullableInt = PrimitiveParser.INSTANCE.parseIntOrNull(raw_timeFrame);
      int missingInt = Integer.MIN_VALUE;
      int parsed_timeFrame = nullableInt != null ? nullableInt : missingInt;
      String raw_low = informationRaw.get(5);
      nullableDouble = PrimitiveParser.INSTANCE.parseDoubleOrNull(raw_low);
      double parsed_low = nullableDouble != null ? nullableDouble : missingDouble;
      String raw_high = informationRaw.get(6);
      nullableDouble = PrimitiveParser.INSTANCE.parseDoubleOrNull(raw_high);
      double parsed_high = nullableDouble != null ? nullableDouble : missingDouble;
      String parsed_commKey = informationRaw.get(7);
      String raw_index = informationRaw.get(8);
      nullableInt = PrimitiveParser.INSTANCE.parseIntOrNull(raw_index);
      int parsed_index = nullableInt != null ? nullableInt : missingInt;
      String raw_accVolume = informationRaw.get(9);
      nullableLong = PrimitiveParser.INSTANCE.parseLongOrNull(raw_accVolume);
      long parsed_accVolume = nullableLong != null ? nullableLong : missingLong;
      String raw_accPrice = informationRaw.get(10);
      nullableDouble = PrimitiveParser.INSTANCE.parseDoubleOrNull(raw_accPrice);
      double parsed_accPrice = nullableDouble != null ? nullableDouble : missingDouble;
      String raw_open = informationRaw.get(11);
      nullableDouble = PrimitiveParser.INSTANCE.parseDoubleOrNull(raw_open);
      double parsed_open = nullableDouble != null ? nullableDouble : missingDouble;
      // The constructor takes its arguments in a different order from the list slots, and
      // neighbours share a type (open, high, low and close are all double), so a swap here would
      // still compile; match arguments by name, not position.
      return new HistoryMinuteK(parsed_commKey, parsed_index, parsed_timeFrame, parsed_open, parsed_high, parsed_low, parsed_close, parsed_accVolume, parsed_tickVolume, parsed_accPrice, parsed_tickPrice, parsed_timeMillis);
   }

   @Override
   public List<String> toOrigin(AdditionalInformation information) {
      HistoryMinuteK k = (HistoryMinuteK)information;
      // Element i here must be the field parse reads from get(i); a missing open, for example, is
      // written back as "4.9E-324".
      return Arrays.asList(new String[]{String.valueOf(k.getTickVolume()), String.valueOf(k.getTickPrice()), String.valueOf(k.getClose()), String.valueOf(k.getTimeMillis()), String.valueOf(k.getTimeFrame()), String.valueOf(k.getLow()), String.valueOf(k.getHigh()), k.getCommKey(), String.valueOf(k.getIndex()), String.valueOf(k.getAccVolume()), String.valueOf(k.getAccPrice()), String.valueOf(k.getOpen())});
   }
}
