/*
 * Copies a CommodityValidTime's comm key and five times into a new VirtualStockCommodityValidTime.
 */
package com.privovio.publicfeature.additionalinformation.preopen.virtualstockcommodity;

import com.privovio.data_additionalinformation.model.CommodityValidTimeDataParserImpl;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;
import com.privovio.domain_additionalinformation.data.CommodityValidTime;

public final class CommodityValidTimeDataParserImpl_VirtualStockCommodityValidTime_Impl extends CommodityValidTimeDataParserImpl {
  @Override
  public AdditionalInformation mapTo(final CommodityValidTime data) {
    // Values bind by position, so this list's order, with open time before close time, must match
    // the constructor's parameters.
    return new VirtualStockCommodityValidTime(
        data.getCommKey(),
        data.getExpiredTime(),
        data.getStartTime(),
        data.getOpenTime(),
        data.getCloseTime(),
        data.getLiquidateTime()
    );
  }
}
