/*
 * Returns a StockCalculation's commKey, read from column 5 by its parser.
 */
package com.privovio.chipkstockholder.model.realtime;

import com.privovio.additionalinformation.model.datamanager.IGetTarget;
import com.privovio.additionalinformation.model.vo.ChannelEvent;

public final class IGetTarget_StockCalculation_Impl implements IGetTarget {
  @Override
  public String getTarget(ChannelEvent.Message.Base objectData) {
    // Other message types throw ClassCastException.
    StockCalculation it = (StockCalculation) objectData;
    return it.getCommKey();
  }
}
