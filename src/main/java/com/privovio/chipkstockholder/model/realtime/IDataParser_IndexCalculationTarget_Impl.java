/*
 * Builds an IndexCalculationTarget from a twelve-column string row and rebuilds the row from one.
 * The column layout and the MIN_VALUE replacement of null numbers match the futures calculation
 * parser. parse reads by index, fills defaults, and calls the constructor with the arguments
 * reordered. toOrigin restores the read order so the two methods stay inverse in column layout.
 */
package com.privovio.chipkstockholder.model.realtime;

import com.privovio.additionalinformation.model.datamanager.IDataParser;
import com.privovio.additionalinformation.model.vo.ChannelEvent;
import com.privovio.additionalinformation.util.PrimitiveParser;

import java.util.Arrays;
import java.util.List;

public final class IDataParser_IndexCalculationTarget_Impl implements IDataParser {
  @Override
  public ChannelEvent.Message.Base parse(List<String> rowData) {
    PrimitiveParser parser = PrimitiveParser.INSTANCE;
    Long dealTime = parser.parseLongOrNull(rowData.get(0));
    // Null parser results are swapped for the type's MIN_VALUE here and for every later numeric
    // column. Example: a null at index 2 gives transactionType Byte.MIN_VALUE.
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

    // commKey at index 7 is left as raw text. IGetTarget_IndexCalculationTarget_Impl returns it as
    // the target.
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
    // Argument order here is serialNumber, commKey, then trade figures, dealTime and the price
    // range, with transactionType last. It is not the row order, so check names when adding a
    // field.
    return new IndexCalculationTarget(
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
    // A message of another type throws ClassCastException at this cast.
    IndexCalculationTarget it = (IndexCalculationTarget) objectData;
    // Writes dealTime at 0 through openPrice at 11, the same indices parse reads. Defaulted fields
    // come out as the text of their MIN_VALUE constant.
    return Arrays.asList(String.valueOf(it.getDealTime()), String.valueOf(it.getSerialNumber()),
        String.valueOf(it.getTransactionType()), String.valueOf(it.getDealPrice()),
        String.valueOf(it.getDealAmount()), String.valueOf(it.getLowestPrice()),
        String.valueOf(it.getHighestPrice()), it.getCommKey(), String.valueOf(it.getChange()),
        String.valueOf(it.getChangeRate()), String.valueOf(it.getTotalAmount()),
        String.valueOf(it.getOpenPrice()));
  }
}
