/*
 * Converts a lot-diff record between its raw string list and a HistoryLotDiff. parse reads slot 0
 * as the lot diff, slot 1 as the accumulated lot diff and slot 2 as the index, and toOrigin writes
 * the same three slots back in that order. A change to the slot layout has to be made in both
 * methods together.
 */
package com.privovio.publicfeature.additionalinformation.history.lotdiff;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

public final class DataParser_HistoryLotDiff_Impl implements DataParser {
   @Override
   public AdditionalInformation parse(List<String> informationRaw) {
      // The list needs at least three elements, or get throws IndexOutOfBoundsException; any extra
      // elements are ignored.
      String raw_lotDiff = informationRaw.get(0);
      Integer parsed_lotDiff = PrimitiveParser.INSTANCE.parseIntOrNull(raw_lotDiff);
      String raw_accLotDiff = informationRaw.get(1);
      Integer parsed_accLotDiff = PrimitiveParser.INSTANCE.parseIntOrNull(raw_accLotDiff);
      String raw_index = informationRaw.get(2);
      Integer nullableIndex = PrimitiveParser.INSTANCE.parseIntOrNull(raw_index);
      // Only the index gets a fallback; the lot diff values stay nullable.
      int parsed_index = nullableIndex != null ? nullableIndex : Integer.MIN_VALUE;
      return new HistoryLotDiff(parsed_index, parsed_lotDiff, parsed_accLotDiff);
   }

   @Override
   public List<String> toOrigin(AdditionalInformation information) {
      HistoryLotDiff diff = (HistoryLotDiff)information;
      return Arrays.asList(new String[]{String.valueOf(diff.getLotDiff()), String.valueOf(diff.getAccLotDiff()), String.valueOf(diff.getIndex())});
   }
}
