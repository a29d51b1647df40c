package com.privovio.chipkstockholder.model.shareholderstatic

/**
 * 統計數列
 */
data class RankingStatistic(
    val timeInMillis: Long,         //時間
    val closePrice: Double,         //收盤價
    val majorShareholdingPercentage: Double,    //大股東持股 ( % )
    val majorShareholderCount: Int,    //大股東人數
    val retailShareholdingPercentage: Double    //散戶持股 ( % )
)
