/*
 * Maps a three-column row of reference price, name and commKey to a FuturesCommodity and back,
 * using the same column order in both directions.
 */
package com.privovio.chipkstockholder.model.realtime;

import com.privovio.additionalinformation.model.datamanager.IDataParser;
import com.privovio.additionalinformation.model.vo.ChannelEvent;
import com.privovio.additionalinformation.util.PrimitiveParser;

import java.util.Arrays;
import java.util.List;

public final class IDataParser_FuturesCommodity_Impl implements IDataParser {
  @Override
  public ChannelEvent.Message.Base parse(List<String> rowData) {
    // A null refPrice becomes Double.MIN_VALUE. The text columns at indices 1 and 2 are used as
    // given, without a null check.
    Double refPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(rowData.get(0));
    if (null == refPrice) {
      refPrice = Double.MIN_VALUE;
    }

    String commName = rowData.get(1);
    String commKey = rowData.get(2);
    return (ChannelEvent.Message.Base) (new FuturesCommodity(commKey, refPrice, commName));
  }

  @Override
  public List<String> toOrigin(ChannelEvent.Message.Base objectData) {
    FuturesCommodity it = (FuturesCommodity) objectData;
    return Arrays.asList(String.valueOf(it.getRefPrice()), it.getCommName(), it.getCommKey());
  }
}
