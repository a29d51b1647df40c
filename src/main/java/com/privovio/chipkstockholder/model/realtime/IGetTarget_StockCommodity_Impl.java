/*
 * Returns a StockCommodity's commKey, column 3 in its row.
 */
package com.privovio.chipkstockholder.model.realtime;

import com.privovio.additionalinformation.model.datamanager.IGetTarget;
import com.privovio.additionalinformation.model.vo.ChannelEvent;

public final class IGetTarget_StockCommodity_Impl implements IGetTarget {
  @Override
  public String getTarget(ChannelEvent.Message.Base objectData) {
    // Other message types throw ClassCastException.
    StockCommodity it = (StockCommodity) objectData;
    return it.getCommKey();
  }
}
