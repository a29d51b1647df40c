/*
 * Adapts a CommodityValidTime into a VirtualFuturesCommodityValidTime by copying the commodity key
 * and its five times into the new object's constructor.
 */
package com.privovio.publicfeature.additionalinformation.preopen.virtualfuturescommodity;

import com.privovio.data_additionalinformation.model.CommodityValidTimeDataParserImpl;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;
import com.privovio.domain_additionalinformation.data.CommodityValidTime;

public final class CommodityValidTimeDataParserImpl_VirtualFuturesCommodityValidTime_Impl extends CommodityValidTimeDataParserImpl {
  @Override
  public AdditionalInformation mapTo(final CommodityValidTime data) {
    // Arguments are positional, so swapping two of these getter lines silently puts one time into
    // another field.
    return new VirtualFuturesCommodityValidTime(
        data.getCommKey(),
        data.getExpiredTime(),
        data.getStartTime(),
        data.getCloseTime(),
        data.getOpenTime(),
        data.getLiquidateTime()
    );
  }
}
