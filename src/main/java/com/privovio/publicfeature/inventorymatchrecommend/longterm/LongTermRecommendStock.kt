package com.privovio.publicfeature.inventorymatchrecommend.longterm

/**
 *
 * @param continuousDividendYear 連續
 */
data class LongTermRecommendStock(
    val stockId: String,
    val stockName: String,
    val comprehensiveRank: Int?,
    val continuousDividendYear: Int?,
    val yieldAverage: Double,
    val yearVolatility: Double,
    val priceEarningRatio: Double
)
