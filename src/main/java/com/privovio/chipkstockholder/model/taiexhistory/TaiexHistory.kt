/*
 * Holds one TAIEX trading-day record: a time in milliseconds, open, high, low and close prices,
 * price change, three moving averages, volume and legal-person trade.
 */
package com.privovio.chipkstockholder.model.taiexhistory

data class TaiexHistory(
    val timeInMillis: Long,
    val openPrice: Double,
    val highestPrice: Double,
    val lowestPrice: Double,
    val closePrice: Double,
    val priceChange: Double,
    val movingAverageFiveDay: Double,
    val movingAverageTwentyDay: Double,
    val movingAverageSixtyDay: Double,
    val totalVolumeInHundredMillion: Double,
    val legalPersonTradeInThousand: Long
)
