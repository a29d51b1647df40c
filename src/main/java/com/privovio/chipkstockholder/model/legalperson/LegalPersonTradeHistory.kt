/*
 * Immutable record for one timestamp: price bar, three moving averages, foreign, investment-trust
 * and dealer trade, price change and total volume.
 */
package com.privovio.chipkstockholder.model.legalperson

data class LegalPersonTradeHistory(
    val timeInMillis: Long,
    val closePrice: Double,
    val openPrice: Double,
    val highestPrice: Double,
    val lowestPrice: Double,
    val movingAverageFiveDay: Double,
    val movingAverageTwentyDay: Double,
    val movingAverageSixtyDay: Double,
    val foreignTrade: Long,
    val investmentTrustTrade: Long,
    val dealerTrade: Long,
    val priceChanged: Double,
    val totalVolume: Long,
)
