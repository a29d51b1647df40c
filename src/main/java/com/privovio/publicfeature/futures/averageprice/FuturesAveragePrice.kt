package com.privovio.publicfeature.futures.averageprice

/**
 * 期貨均價(每分鐘)
 * @param commodityId 期貨代號
 * @param price 均價
 * @param timeMillis 毫秒
 */
data class FuturesAveragePrice(
    val commodityId: String,
    val price: Double,
    val timeMillis: Long
)
