/*
 * Overrides mapTo of CommodityValidTimeDataParserImpl to turn a generic CommodityValidTime into
 * the feature type InternationalFuturesCommodityValidTime, reading each getter once and passing it
 * straight on.
 */
package com.privovio.publicfeature.additionalinformation.internationalfuturescommodity;

import com.privovio.data_additionalinformation.model.CommodityValidTimeDataParserImpl;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;
import com.privovio.domain_additionalinformation.data.CommodityValidTime;

/**
 * Maps a generic CommodityValidTime to InternationalFuturesCommodityValidTime by copying all six fields unchanged.
 */
public final class CommodityValidTimeDataParserImpl_InternationalFuturesCommodityValidTime_Impl extends CommodityValidTimeDataParserImpl {
  @Override
  public AdditionalInformation mapTo(final CommodityValidTime commodityValidTime) {
    // The constructor is positional: commKey, expiredTime, startTime, openTime, closeTime,
    // liquidateTime, and keeping this getter order maps each time to its own parameter.
    return new InternationalFuturesCommodityValidTime(commodityValidTime.getCommKey(), commodityValidTime.getExpiredTime(), commodityValidTime.getStartTime(), commodityValidTime.getOpenTime(), commodityValidTime.getCloseTime(), commodityValidTime.getLiquidateTime());
  }
}
