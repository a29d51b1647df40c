/*
 * Reads a twelve-column string row into a StockCalculationTarget and writes it back in the same
 * column order. Unlike the futures and index variants, parse does not replace nulls, so every
 * parser result goes to the constructor as it is.
 */
package com.privovio.chipkstockholder.model.realtime;

import com.privovio.additionalinformation.model.datamanager.IDataParser;
import com.privovio.additionalinformation.model.vo.ChannelEvent;
import com.privovio.additionalinformation.util.PrimitiveParser;

import java.util.Arrays;
import java.util.List;

public final class IDataParser_StockCalculationTarget_Impl implements IDataParser {
  @Override
  public ChannelEvent.Message.Base parse(List<String> rowData) {
    PrimitiveParser parser = PrimitiveParser.INSTANCE;
    // Indices 0 to 11 hold dealTime through openPrice, the same layout as the other
    // calculation-target parsers. A row shorter than twelve entries makes get throw
    // IndexOutOfBoundsException.
    Long dealTime = parser.parseLongOrNull(rowData.get(0));
    Integer serialNumber = parser.parseIntOrNull(rowData.get(1));
    Byte transactionType = parser.parseByteOrNull(rowData.get(2));
    Double dealPrice = parser.parseDoubleOrNull(rowData.get(3));
    Integer dealAmount = parser.parseIntOrNull(rowData.get(4));
    Double lowestPrice = parser.parseDoubleOrNull(rowData.get(5));
    Double highestPrice = parser.parseDoubleOrNull(rowData.get(6));
    String commKey = rowData.get(7);
    Double change = parser.parseDoubleOrNull(rowData.get(8));
    Double changeRate = parser.parseDoubleOrNull(rowData.get(9));
    Integer totalAmount = parser.parseIntOrNull(rowData.get(10));
    Double openPrice = parser.parseDoubleOrNull(rowData.get(11));
    // The constructor takes transactionType, openPrice, highestPrice and lowestPrice in a
    // different order from both the row and the futures variant. Keep argument names aligned when
    // changing it.
    return (ChannelEvent.Message.Base) (new StockCalculationTarget(serialNumber, commKey,
        dealPrice, dealAmount, totalAmount, changeRate, change, dealTime, transactionType,
        openPrice, highestPrice, lowestPrice));
  }

  @Override
  public List<String> toOrigin(ChannelEvent.Message.Base objectData) {
    StockCalculationTarget it = (StockCalculationTarget) objectData;
    // Column positions mirror parse: dealTime first, commKey at 7, openPrice last.
    return Arrays.asList(String.valueOf(it.getDealTime()), String.valueOf(it.getSerialNumber()),
        String.valueOf(it.getTransactionType()), String.valueOf(it.getDealPrice()),
        String.valueOf(it.getDealAmount()), String.valueOf(it.getLowestPrice()),
        String.valueOf(it.getHighestPrice()), it.getCommKey(), String.valueOf(it.getChange()),
        String.valueOf(it.getChangeRate()), String.valueOf(it.getTotalAmount()),
        String.valueOf(it.getOpenPrice()));
  }
}
