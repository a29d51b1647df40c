package com.privovio.publicfeature.index.averageprice

/**
 * 分鐘均價
 */
data class IndexAveragePrice(
    val commodityId: String,
    val price: Double,
    val timeMillis: Long
)
