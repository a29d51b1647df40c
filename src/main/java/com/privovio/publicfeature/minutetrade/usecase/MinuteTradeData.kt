/*
 * Joins one minute's price bar with its average price; averagePrice is NaN when no average row
 * matched.
 */
package com.privovio.publicfeature.minutetrade.usecase

data class MinuteTradeData(
    val open: Double,
    val high: Double,
    val low: Double,
    val close: Double,
    val averagePrice: Double,
    val volume: Long,
    val timeInMillis: Long
)
