/*
 * Holds one quote snapshot for a stock, where every unset numeric field defaults to NaN rather
 * than zero, and the investor status defaults to 0.
 */
package com.privovio.publicfeature.instanttick

import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * The timestamp defaults to the system clock at construction, truncated to whole seconds, while
 * copy() keeps the earlier time unless a new one is passed.
 */
data class Tick(
    val stockId: String,
    val closePrice: Double = Double.NaN,
    val priceChanged: Double = Double.NaN,
    val totalVolume: Double = Double.NaN,
    val priceChangedPercentage: Double = Double.NaN,
    val highestPrice: Double = Double.NaN,
    val lowestPrice: Double = Double.NaN,
    val openPrice: Double = Double.NaN,
    val ceilingPrice: Double = Double.NaN,
    val floorPrice: Double = Double.NaN,
    val investorStatus: Int = 0,
    val timeInSeconds: Long = TimeUnit.MILLISECONDS.toSeconds(Calendar.getInstance().timeInMillis),
    val tickVolume: Double = Double.NaN,
    val transactionType: TransactionType = TransactionType.NEUTRAL,
    val referencePrice: Double = Double.NaN,
    val averagePrice: Double = Double.NaN,
    val totalTransactionAmount: Double = Double.NaN,
)
