/*
 * One short-term recommendation row; null or NaN fields mean a cell was missing or unparsable.
 */
package com.privovio.publicfeature.inventorymatchrecommend.shortterm

data class ShortTermRecommendStock(
    val stockId: String,
    val stockName: String,
    val comprehensiveRank: Int?,
    val dayAmplitude: Double,
    val weekAmplitude: Double,
    val dayTradeVolume: Long?,
)
