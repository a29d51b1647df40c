/*
 * Converts one row of string columns into a CandleStickChartTick and back. parse reads eight
 * columns by fixed index and toOrigin writes them out in that same order, so a row built by
 * toOrigin lines up with what parse expects.
 */
package com.privovio.chipkstockholder.model.realtime;

import com.privovio.additionalinformation.model.datamanager.IDataParser;
import com.privovio.additionalinformation.model.vo.ChannelEvent;
import com.privovio.additionalinformation.util.PrimitiveParser;

import java.util.Arrays;
import java.util.List;

public final class IDataParser_CandleStickChartTick_Impl implements IDataParser {
  @Override
  public ChannelEvent.Message.Base parse(List<String> rowData) {
    PrimitiveParser parser = PrimitiveParser.INSTANCE;
    // Columns are read by position, so the row needs at least eight entries; a shorter list makes
    // get throw IndexOutOfBoundsException. A null from the parser is passed on to the constructor
    // unchanged.
    Integer serialNumber = parser.parseIntOrNull(rowData.get(0));
    Integer intervalTotalVolume = parser.parseIntOrNull(rowData.get(1));
    Double closePrice = parser.parseDoubleOrNull(rowData.get(2));
    Long timeStamp = parser.parseLongOrNull(rowData.get(3));
    Double lowestPrice = parser.parseDoubleOrNull(rowData.get(4));
    Double highestPrice = parser.parseDoubleOrNull(rowData.get(5));
    // commKey at index 6 is kept as raw text with no parsing.
    String commKey = rowData.get(6);
    Integer totalVolume = parser.parseIntOrNull(rowData.get(7));
    return (ChannelEvent.Message.Base) (new CandleStickChartTick(commKey, intervalTotalVolume, closePrice, totalVolume, timeStamp, serialNumber, highestPrice, lowestPrice));
  }

  @Override
  public List<String> toOrigin(ChannelEvent.Message.Base objectData) {
    CandleStickChartTick it = (CandleStickChartTick) objectData;
    return Arrays.asList(String.valueOf(it.getSerialNumber()), String.valueOf(it.getIntervalTotalVolume()), String.valueOf(it.getClosePrice()), String.valueOf(it.getTimeStamp()), String.valueOf(it.getLowestPrice()), String.valueOf(it.getHighestPrice()), it.getCommKey(), String.valueOf(it.getTotalVolume()));
  }
}
