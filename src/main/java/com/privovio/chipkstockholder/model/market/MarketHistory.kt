package com.privovio.chipkstockholder.model.market

/**
 * 指數歷史資料
 * @param closePrice 收盤價
 * @param volume 成交量
 * @param timeInMillis timeStamp
 */
data class MarketHistory(
    val closePrice: Double,
    val volume: Long,
    val timeInMillis: Long
)
