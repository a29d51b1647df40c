/*
 * Converts a nine-column string row into a StockCalculation and back. The layout matches the
 * calculation-target rows but has no lowest, highest or open price columns, and commKey sits at
 * index 5. parse replaces each null number with its type's MIN_VALUE, and toOrigin writes the
 * fields back in read order.
 */
package com.privovio.chipkstockholder.model.realtime;

import com.privovio.additionalinformation.model.datamanager.IDataParser;
import com.privovio.additionalinformation.model.vo.ChannelEvent;
import com.privovio.additionalinformation.util.PrimitiveParser;

import java.util.Arrays;
import java.util.List;

public final class IDataParser_StockCalculation_Impl implements IDataParser {
  @Override
  public ChannelEvent.Message.Base parse(List<String> rowData) {
    PrimitiveParser parser = PrimitiveParser.INSTANCE;
    Long dealTime = parser.parseLongOrNull(rowData.get(0));
    if (null == dealTime) {
      dealTime = Long.MIN_VALUE;
    }

    // serialNumber is parsed as a Long here, not an Integer as in the other parsers, so its
    // fallback is Long.MIN_VALUE.
    Long serialNumber = parser.parseLongOrNull(rowData.get(1));
    if (null == serialNumber) {
      serialNumber = Long.MIN_VALUE;
    }

    Byte transactionType = parser.parseByteOrNull(rowData.get(2));
    if (null == transactionType) {
      transactionType = Byte.MIN_VALUE;
    }

    Double dealPrice = parser.parseDoubleOrNull(rowData.get(3));
    if (null == dealPrice) {
      dealPrice = Double.MIN_VALUE;
    }

    Integer dealAmount = parser.parseIntOrNull(rowData.get(4));
    if (null == dealAmount) {
      dealAmount = Integer.MIN_VALUE;
    }

    // commKey moves to index 5 because the three price-range columns are absent from this row. It
    // is kept as raw text.
    String commKey = rowData.get(5);

    Double change = parser.parseDoubleOrNull(rowData.get(6));
    if (null == change) {
      change = Double.MIN_VALUE;
    }

    Double changeRate = parser.parseDoubleOrNull(rowData.get(7));
    if (null == changeRate) {
      changeRate = Double.MIN_VALUE;
    }

    Integer totalAmount = parser.parseIntOrNull(rowData.get(8));
    if (null == totalAmount) {
      totalAmount = Integer.MIN_VALUE;
    }
    // Constructor order puts serialNumber and commKey first and transactionType last, unlike the
    // row order.
    return new StockCalculation(
        serialNumber,
        commKey,
        dealPrice,
        dealAmount,
        totalAmount,
        changeRate,
        change,
        dealTime,
        transactionType);
  }

  @Override
  public List<String> toOrigin(ChannelEvent.Message.Base objectData) {
    StockCalculation it = (StockCalculation) objectData;
    // Nine output columns in parse's order: dealTime, serialNumber, transactionType, dealPrice,
    // dealAmount, commKey, change, changeRate, totalAmount.
    return Arrays.asList(String.valueOf(it.getDealTime()), String.valueOf(it.getSerialNumber()),
        String.valueOf(it.getTransactionType()), String.valueOf(it.getDealPrice()),
        String.valueOf(it.getDealAmount()), it.getCommKey(), String.valueOf(it.getChange()),
        String.valueOf(it.getChangeRate()), String.valueOf(it.getTotalAmount()));
  }
}
