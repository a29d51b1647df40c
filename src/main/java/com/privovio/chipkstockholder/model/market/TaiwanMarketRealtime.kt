/*
 * Holds a fuller quote: up and down counts, open, high, low and close prices, previous close,
 * volumes, change, timestamp and history.
 */
package com.privovio.chipkstockholder.model.market

data class TaiwanMarketRealtime(
    val upCount: Int,
    val downCount: Int,
    val openPrice: Double,
    val highestPrice: Double,
    val lowestPrice: Double,
    val closePrice: Double,
    val previousClosePrice: Double,
    val singleVolume: Long,
    val totalVolume: Long,
    val priceChange: Double,
    val priceChangePercentage: Double,
    val timeInMillis: Long,
    val histories: List<MarketHistory>
)
