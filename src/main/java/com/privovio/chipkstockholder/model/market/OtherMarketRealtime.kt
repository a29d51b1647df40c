/*
 * Holds a closing quote with its change, timestamp and price history.
 */
package com.privovio.chipkstockholder.model.market

data class OtherMarketRealtime(
    val closePrice: Double,
    val priceChange: Double,
    val priceChangePercentage: Double,
    val timeInMillis: Long,
    val histories: List<MarketHistory>
)
