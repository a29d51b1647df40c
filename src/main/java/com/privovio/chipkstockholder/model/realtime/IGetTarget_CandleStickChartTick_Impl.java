/*
 * Returns the commKey of a CandleStickChartTick as its target string.
 */
package com.privovio.chipkstockholder.model.realtime;

import com.privovio.additionalinformation.model.datamanager.IGetTarget;
import com.privovio.additionalinformation.model.vo.ChannelEvent;

public final class IGetTarget_CandleStickChartTick_Impl implements IGetTarget {
  @Override
  public String getTarget(ChannelEvent.Message.Base objectData) {
    // Any other message type throws ClassCastException.
    CandleStickChartTick it = (CandleStickChartTick) objectData;
    return it.getCommKey();
  }
}
