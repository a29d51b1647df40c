/*
 * Use-case copy of one minute's trade record, filled field by field from the repository type.
 */
package com.privovio.publicfeature.international.futures.minutetrade.usecase

data class InternationalFuturesMinuteTrade(
    val index: Int,
    val volume: Long,
    val open: Double,
    val high: Double,
    val low: Double,
    val close: Double,
    val timeInMillis: Long
)
