package com.privovio.publicfeature.preopen.virtualfuturescalculation

/**
 * 虛擬期貨試算 (volumes as Double, as ticks carry them)
 */
data class VirtualFuturesCalculation(
    val closePrice: Double,
    val priceChanged: Double,
    val quoteChanged: Double,
    val volume: Double,
    val totalVolume: Double,
    val timeMillis: Long
)
