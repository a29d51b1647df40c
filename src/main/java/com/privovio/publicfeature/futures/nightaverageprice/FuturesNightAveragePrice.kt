package com.privovio.publicfeature.futures.nightaverageprice

/**
 * 夜盤每一分鐘均價
 * @param commodityId 商品ID
 * @param price 商品每一分鐘均價
 * @param timeMillis 均價所屬時間
 */
class FuturesNightAveragePrice(
    val commodityId: String,
    val price: Double,
    val timeMillis: Long
)
