package com.privovio.publicfeature.additionalinformation.sporadicstockcommodity;

import com.privovio.data_additionalinformation.model.CommodityValidTimeDataParserImpl;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;
import com.privovio.domain_additionalinformation.data.CommodityValidTime;

/**
 * Maps a generic CommodityValidTime to SporadicStockCommodityValidTime by copying all six fields
 * unchanged. Nothing is converted or validated here.
 */
public final class CommodityValidTimeDataParserImpl_SporadicStockCommodityValidTime_Impl extends CommodityValidTimeDataParserImpl {
  @Override
  public AdditionalInformation mapTo(final CommodityValidTime commodityValidTime) {
    return new SporadicStockCommodityValidTime(commodityValidTime.getCommKey(), commodityValidTime.getExpiredTime(), commodityValidTime.getStartTime(), commodityValidTime.getOpenTime(), commodityValidTime.getCloseTime(), commodityValidTime.getLiquidateTime());
  }
}
