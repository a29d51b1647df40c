/*
 * Immutable timestamped snapshot of buy, sell and over figures, both for the whole market and for
 * the stock.
 */
package com.privovio.publicfeature.marketorder

/**
 * Each group holds quality and count as Long and average quality as Double. As a data class, its
 * equality compares all nineteen fields.
 */
data class MarketOrder(
    val timeInMillis: Long,
    val totalBuyQuality: Long,
    val totalBuyCount: Long,
    val totalBuyAverageQuality: Double,
    val totalSellQuality: Long,
    val totalSellCount: Long,
    val totalSellAverageQuality: Double,
    val totalBuySellOverQuality: Long,
    val totalBuySellOverCount: Long,
    val totalBuySellOverAverageQuality: Double,
    val stockBuyQuality: Long,
    val stockBuyCount: Long,
    val stockBuyAverageQuality: Double,
    val stockSellQuality: Long,
    val stockSellCount: Long,
    val stockSellAverageQuality: Double,
    val stockBuySellOverQuality: Long,
    val stockBuySellOverCount: Long,
    val stockBuySellOverAverageQuality: Double
)
