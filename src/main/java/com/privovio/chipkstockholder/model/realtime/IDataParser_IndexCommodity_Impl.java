/*
 * Converts a six-column row of unit, reference price, name, commKey and two limit prices into an
 * IndexCommodity, and back in the same column order.
 */
package com.privovio.chipkstockholder.model.realtime;

import com.privovio.additionalinformation.model.datamanager.IDataParser;
import com.privovio.additionalinformation.model.vo.ChannelEvent;
import com.privovio.additionalinformation.util.PrimitiveParser;

import java.util.Arrays;
import java.util.List;

public final class IDataParser_IndexCommodity_Impl implements IDataParser {
  @Override
  public ChannelEvent.Message.Base parse(List<String> rowData) {
    PrimitiveParser parser = PrimitiveParser.INSTANCE;
    Integer unit = parser.parseIntOrNull(rowData.get(0));
    // Unit, refPrice, limitUp and limitDown each fall back to their type's MIN_VALUE when the
    // parser returns null.
    if (null == unit) {
      unit = Integer.MIN_VALUE;
    }

    Double refPrice = parser.parseDoubleOrNull(rowData.get(1));
    if (null == refPrice) {
      refPrice = Double.MIN_VALUE;
    }

    // Name and commKey at indices 2 and 3 are passed through as text with no null handling.
    String commName = rowData.get(2);
    String commKey = rowData.get(3);
    Double limitUp = parser.parseDoubleOrNull(rowData.get(4));
    if (null == limitUp) {
      limitUp = Double.MIN_VALUE;
    }

    Double limitDown = parser.parseDoubleOrNull(rowData.get(5));
    if (null == limitDown) {
      limitDown = Double.MIN_VALUE;
    }
    return new IndexCommodity(commKey, refPrice, commName, limitUp, limitDown, unit);
  }

  @Override
  public List<String> toOrigin(ChannelEvent.Message.Base objectData) {
    IndexCommodity it = (IndexCommodity) objectData;
    // Output column order matches parse: unit at 0, limitDown at 5.
    return Arrays.asList(String.valueOf(it.getUnit()), String.valueOf(it.getRefPrice()),
        it.getCommName(), it.getCommKey(), String.valueOf(it.getLimitUp()),
        String.valueOf(it.getLimitDown()));
  }
}
