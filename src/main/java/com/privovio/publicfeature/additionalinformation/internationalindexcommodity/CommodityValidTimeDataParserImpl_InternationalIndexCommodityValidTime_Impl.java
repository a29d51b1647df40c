/*
 * Replaces only mapTo of CommodityValidTimeDataParserImpl, turning each generic CommodityValidTime
 * it is handed into an InternationalIndexCommodityValidTime; everything else is inherited
 * unchanged.
 */
package com.privovio.publicfeature.additionalinformation.internationalindexcommodity;

import com.privovio.data_additionalinformation.model.CommodityValidTimeDataParserImpl;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;
import com.privovio.domain_additionalinformation.data.CommodityValidTime;

/**
 * Maps a generic CommodityValidTime to InternationalIndexCommodityValidTime by copying all six fields unchanged.
 */
public final class CommodityValidTimeDataParserImpl_InternationalIndexCommodityValidTime_Impl extends CommodityValidTimeDataParserImpl {
  @Override
  public AdditionalInformation mapTo(final CommodityValidTime commodityValidTime) {
    // The arguments go by position as commKey, expired, start, open, close, liquidate, so this
    // order has to stay aligned with the constructor's parameter order.
    return new InternationalIndexCommodityValidTime(commodityValidTime.getCommKey(), commodityValidTime.getExpiredTime(), commodityValidTime.getStartTime(), commodityValidTime.getOpenTime(), commodityValidTime.getCloseTime(), commodityValidTime.getLiquidateTime());
  }
}
