/*
 * Holds one minute's volume and open, high, low and close prices, with an index the use case
 * matches against average rows.
 */
package com.privovio.publicfeature.minutetrade.repository.price

data class RepositoryMinutePrice(
    val index: Int,
    val volume: Long,
    val open: Double,
    val high: Double,
    val low: Double,
    val close: Double,
    val timeInMillis: Long
)
