/*
 * Holds one minute of trade data from the repository layer: volume, open/high/low/close prices and
 * a timestamp.
 */
package com.privovio.publicfeature.international.futures.minutetrade.repository

data class RepositoryInternationalFuturesMinuteTrade(
    val index: Int,
    val volume: Long,
    val open: Double,
    val high: Double,
    val low: Double,
    val close: Double,
    val timeInMillis: Long
)
