/*
 * Immutable value for one ranked stock, its index and latest market figures.
 */
package com.privovio.publicfeature.leaderboard.usecase

data class LeaderboardItem(
    val rank: Int,
    val stockId:String,
    val stockName:String,
    val indexId: String,
    val indexName: String,
    val price: Double = Double.NaN,
    val priceChanged: Double = Double.NaN,
    val priceChangedPercentage: Double = Double.NaN,
    val tickTimeInSeconds: Long = 0,
    val limitUp: Double = Double.NaN,
    val limitDown: Double = Double.NaN,
    val totalVolume: Double = Double.NaN,
    val totalTransactionAmount: Double = Double.NaN
)
