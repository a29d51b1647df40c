package com.privovio.additionalinformation.model.vo;

import com.privovio.additionalinformation.model.datamanager.IGetTarget;

/**
 * Returns marketType, as text, as the target. The cast fails for any non-LiquidationSignal message.
 */
public final class IGetTarget_LiquidationSignal_Impl implements IGetTarget {
  @Override
  public String getTarget(ChannelEvent.Message.Base objectData) {
    LiquidationSignal it = (LiquidationSignal) objectData;
    return String.valueOf(it.getMarketType());
  }
}
