/*
 * Converts an index calculation record between a twenty-element string list and an
 * IndexCalculation. parse reads every slot by fixed position: counts and index as int; timestamp,
 * sequence number and total transaction amount as long; prices and amounts as double; and the
 * commodity key at slot 10 unparsed. A null parse result becomes the type's MIN_VALUE, except the
 * two estimated values at slots 18 and 19, which keep null. toOrigin writes all twenty fields back
 * in slot order, so the slot layout lives in both methods.
 */
package com.privovio.publicfeature.additionalinformation.indexcalculation;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

public final class DataParser_IndexCalculation_Impl implements DataParser {
   @Override
   public AdditionalInformation parse(List<String> informationRaw) {
      // Slot 19 is the last one read, so the list must hold at least twenty elements or get throws
      // IndexOutOfBoundsException.
      String raw_upQty = informationRaw.get(0);
      Integer nullableInt = PrimitiveParser.INSTANCE.parseIntOrNull(raw_upQty);
      int missingInt = Integer.MIN_VALUE;
      int parsed_upQty = nullableInt != null ? nullableInt : missingInt;
      String raw_downQty = informationRaw.get(1);
      nullableInt = PrimitiveParser.INSTANCE.parseIntOrNull(raw_downQty);
      int parsed_downQty = nullableInt != null ? nullableInt : missingInt;
      String raw_timestamp = informationRaw.get(2);
      Long nullableLong = PrimitiveParser.INSTANCE.parseLongOrNull(raw_timestamp);
      long missingLong = Long.MIN_VALUE;
      long parsed_timestamp = nullableLong != null ? nullableLong : missingLong;
      String raw_seqNo = informationRaw.get(3);
      nullableLong = PrimitiveParser.INSTANCE.parseLongOrNull(raw_seqNo);
      long parsed_seqNo = nullableLong != null ? nullableLong : missingLong;
      String raw_minuteTickAveragePrice = informationRaw.get(4);
      Double nullableDouble = PrimitiveParser.INSTANCE.parseDoubleOrNull(raw_minuteTickAveragePrice);
      // Double.MIN_VALUE is the smallest positive double, so missing doubles such as low or high
      // become about 4.9e-324 rather than a negative value.
      double missingDouble = Double.MIN_VALUE;
      double parsed_minuteTickAveragePrice = nullableDouble != null ? nullableDouble : missingDouble;
      String raw_strikePrice = informationRaw.get(5);
      nullableDouble = PrimitiveParser.INSTANCE.parseDoubleOrNull(raw_strikePrice);
      double parsed_strikePrice = nullableDouble != null ? nullableDouble : missingDouble;
      String raw_averagePrice = informationRaw.get(6);
      nullableDouble = PrimitiveParser.INSTANCE.parseDoubleOrNull(raw_averagePrice);
      double parsed_averagePrice = nullableDouble != null ? nullableDouble : missingDouble;
      String raw_transactionAmount = informationRaw.get(7);
      nullableDouble = PrimitiveParser.INSTANCE.parseDoubleOrNull(raw_transactionAmount);
      double parsed_transactionAmount = nullableDouble != null ? nullableDouble : missingDouble;
      String raw_low = informationRaw.get(8);
      nullableDouble = PrimitiveParser.INSTANCE.parseDoubleOrNull(raw_low);
      double parsed_low = nullableDouble != null ? nullableDouble : missingDouble;
      String raw_high = informationRaw.get(9);
      nullableDouble = PrimitiveParser.INSTANCE.parseDoubleOrNull(raw_high);
      double parsed_high = nullableDouble != null ? nullableDouble : missingDouble;
      // Passed through as-is; TargetFinder_IndexCalculation_Impl returns this value as the
      // record's target.
      String parsed_commKey = informationRaw.get(10);
      String raw_ceilQty = informationRaw.get(11);
      nullableInt = PrimitiveParser.INSTANCE.parseIntOrNull(raw_ceilQty);
      int parsed_ceilQty = nullableInt != null ? nullableInt : missingInt;
      String raw_change = informationRaw.get(12);
      nullableDouble = PrimitiveParser.INSTANCE.parseDoubleOrNull(raw_change);
      double parsed_change = nullableDouble != null ? nullableDouble : missingDouble;
      String raw_changeRange = informationRaw.get(13);
      nullableDouble = PrimitiveParser.INSTANCE.parseDoubleOrNull(raw_changeRange);
      double parsed_changeRange = nullableDouble != null ? nullableDouble : missingDouble;
      String raw_index = informationRaw.get(14);
      nullableInt = PrimitiveParser.INSTANCE.parseIntOrNull(raw_index);
      int parsed_index = nullableInt != null ? nullableInt : missingInt;
      // transactionAmount at slot 7 is parsed as a double, but this total at slot 15 goes through
      // parseLongOrNull and falls back to Long.MIN_VALUE.
      String raw_totalTransactionAmount = informationRaw.get(15);
      nullableLong = PrimitiveParser.INSTANCE.parseLongOrNull(raw_totalTransactionAmount);
      long parsed_totalTransactionAmount = nullableLong != null ? nullableLong : missingLong;
      String raw_floorQty = informationRaw.get(16);
      nullableInt = PrimitiveParser.INSTANCE.parseIntOrNull(raw_floorQty);
      int parsed_floorQty = nullableInt != null ? nullableInt : missingInt;
      String raw_open = informationRaw.get(17);
      nullableDouble = PrimitiveParser.INSTANCE.parseDoubleOrNull(raw_open);
      double parsed_open = nullableDouble != null ? nullableDouble : missingDouble;
      // The estimated values stay nullable.
      String raw_estimatedRatio = informationRaw.get(18);
      // These two are handed to the constructor as Double and may be null. If their getters return
      // null, toOrigin's String.valueOf writes the text "null".
      Double parsed_estimatedRatio = PrimitiveParser.INSTANCE.parseDoubleOrNull(raw_estimatedRatio);
      String raw_estimatedValue = informationRaw.get(19);
      Double parsed_estimatedValue = PrimitiveParser.INSTANCE.parseDoubleOrNull(raw_estimatedValue);
      // Constructor order has nothing in common with slot order, and runs of the same type sit
      // side by side (low, high, open; floorQty, ceilQty, downQty, upQty). A swapped argument
      // therefore compiles silently, so check each one by name when editing.
      return new IndexCalculation(parsed_totalTransactionAmount, parsed_transactionAmount, parsed_index, parsed_floorQty, parsed_ceilQty, parsed_downQty, parsed_upQty, parsed_timestamp, parsed_change, parsed_changeRange, parsed_strikePrice, parsed_seqNo, parsed_commKey, parsed_low, parsed_high, parsed_open, parsed_estimatedRatio, parsed_estimatedValue, parsed_averagePrice, parsed_minuteTickAveragePrice);
   }

   @Override
   public List<String> toOrigin(AdditionalInformation information) {
      IndexCalculation calculation = (IndexCalculation)information;
      // Element i of this array must hold the field parse reads from get(i); a missing upQty, for
      // instance, is written back as "-2147483648".
      return Arrays.asList(new String[]{String.valueOf(calculation.getUpQty()), String.valueOf(calculation.getDownQty()), String.valueOf(calculation.getTimestamp()), String.valueOf(calculation.getSeqNo()), String.valueOf(calculation.getMinuteTickAveragePrice()), String.valueOf(calculation.getStrikePrice()), String.valueOf(calculation.getAveragePrice()), String.valueOf(calculation.getTransactionAmount()), String.valueOf(calculation.getLow()), String.valueOf(calculation.getHigh()), calculation.getCommKey(), String.valueOf(calculation.getCeilQty()), String.valueOf(calculation.getChange()), String.valueOf(calculation.getChangeRange()), String.valueOf(calculation.getIndex()), String.valueOf(calculation.getTotalTransactionAmount()), String.valueOf(calculation.getFloorQty()), String.valueOf(calculation.getOpen()), String.valueOf(calculation.getEstimatedRatio()), String.valueOf(calculation.getEstimatedValue())});
   }
}
