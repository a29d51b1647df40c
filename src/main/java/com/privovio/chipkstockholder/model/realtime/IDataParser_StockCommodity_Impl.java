/*
 * Converts a six-column row into a StockCommodity and back, in the same column order as the index
 * commodity parser.
 */
package com.privovio.chipkstockholder.model.realtime;

import com.privovio.additionalinformation.model.datamanager.IDataParser;
import com.privovio.additionalinformation.model.vo.ChannelEvent;
import com.privovio.additionalinformation.util.PrimitiveParser;

import java.util.Arrays;
import java.util.List;

public final class IDataParser_StockCommodity_Impl implements IDataParser {
  @Override
  public ChannelEvent.Message.Base parse(List<String> rowData) {
    PrimitiveParser parser = PrimitiveParser.INSTANCE;
    // Only unit gets a fallback, Integer.MIN_VALUE. refPrice, limitUp and limitDown reach the
    // constructor as null when the parser returns null.
    Integer unit = parser.parseIntOrNull(rowData.get(0));
    if (null == unit) {
      unit = Integer.MIN_VALUE;
    }

    Double refPrice = parser.parseDoubleOrNull(rowData.get(1));
    String commName = rowData.get(2);
    String commKey = rowData.get(3);
    Double limitUp = parser.parseDoubleOrNull(rowData.get(4));
    Double limitDown = parser.parseDoubleOrNull(rowData.get(5));
    return (ChannelEvent.Message.Base) (new StockCommodity(commKey, refPrice, commName, limitUp,
        limitDown, unit));
  }

  @Override
  public List<String> toOrigin(ChannelEvent.Message.Base objectData) {
    StockCommodity it = (StockCommodity) objectData;
    // Writes unit, refPrice, name, commKey, limitUp and limitDown, matching indices 0 to 5 in
    // parse.
    return Arrays.asList(String.valueOf(it.getUnit()), String.valueOf(it.getRefPrice()),
        it.getCommName(), it.getCommKey(), String.valueOf(it.getLimitUp()),
        String.valueOf(it.getLimitDown()));
  }
}
