/*
 * Turns a twelve-column string row into a FuturesCalculationTarget and back. parse reads each
 * column by fixed index and replaces any null parser result with its type's MIN_VALUE constant. It
 * then passes the values to the constructor in a different order from the one it read them in.
 * toOrigin writes them back in the original column order, which has the same twelve positions that
 * ISubscribeChannel_FuturesCalculationTarget_Impl names in getColumnNames.
 */
package com.privovio.chipkstockholder.model.realtime;

import com.privovio.additionalinformation.model.datamanager.IDataParser;
import com.privovio.additionalinformation.model.vo.ChannelEvent;
import com.privovio.additionalinformation.util.PrimitiveParser;

import java.util.Arrays;
import java.util.List;

public final class IDataParser_FuturesCalculationTarget_Impl implements IDataParser {
  @Override
  public ChannelEvent.Message.Base parse(List<String> rowData) {
    PrimitiveParser parser = PrimitiveParser.INSTANCE;
    Long dealTime = parser.parseLongOrNull(rowData.get(0));
    // Each numeric column follows this pattern, so the target is never built with a null number.
    // For example, if the parser returns null for index 0, dealTime becomes Long.MIN_VALUE.
    if (null == dealTime) {
      dealTime = Long.MIN_VALUE;
    }

    Integer serialNumber = parser.parseIntOrNull(rowData.get(1));
    if (null == serialNumber) {
      serialNumber = Integer.MIN_VALUE;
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

    Double lowestPrice = parser.parseDoubleOrNull(rowData.get(5));
    if (null == lowestPrice) {
      lowestPrice = Double.MIN_VALUE;
    }

    Double highestPrice = parser.parseDoubleOrNull(rowData.get(6));
    if (null == highestPrice) {
      highestPrice = Double.MIN_VALUE;
    }

    // commKey is the only column taken as plain text, with no parsing and no null replacement.
    // IGetTarget_FuturesCalculationTarget_Impl later returns this value.
    String commKey = rowData.get(7);

    Double change = parser.parseDoubleOrNull(rowData.get(8));
    if (null == change) {
      change = Double.MIN_VALUE;
    }

    Double changeRate = parser.parseDoubleOrNull(rowData.get(9));
    if (null == changeRate) {
      changeRate = Double.MIN_VALUE;
    }

    Integer totalAmount = parser.parseIntOrNull(rowData.get(10));
    if (null == totalAmount) {
      totalAmount = Integer.MIN_VALUE;
    }

    Double openPrice = parser.parseDoubleOrNull(rowData.get(11));
    if (null == openPrice) {
      openPrice = Double.MIN_VALUE;
    }
    // The constructor order differs from the column order: serialNumber comes first and
    // transactionType last. Match arguments by name, not by their index in the row.
    return new FuturesCalculationTarget(
        serialNumber,
        commKey,
        dealPrice,
        dealAmount,
        totalAmount,
        changeRate,
        change,
        dealTime,
        highestPrice,
        lowestPrice,
        openPrice,
        transactionType);
  }

  @Override
  public List<String> toOrigin(ChannelEvent.Message.Base objectData) {
    // Any other message type makes this cast throw ClassCastException.
    FuturesCalculationTarget it = (FuturesCalculationTarget) objectData;
    // Output positions mirror the indices parse reads, from dealTime at 0 to openPrice at 11, so
    // moving a column means changing both methods. A substituted field is written as the text of
    // its MIN_VALUE constant.
    return Arrays.asList(String.valueOf(it.getDealTime()), String.valueOf(it.getSerialNumber()),
        String.valueOf(it.getTransactionType()), String.valueOf(it.getDealPrice()),
        String.valueOf(it.getDealAmount()), String.valueOf(it.getLowestPrice()),
        String.valueOf(it.getHighestPrice()), it.getCommKey(), String.valueOf(it.getChange()),
        String.valueOf(it.getChangeRate()), String.valueOf(it.getTotalAmount()),
        String.valueOf(it.getOpenPrice()));
  }
}
