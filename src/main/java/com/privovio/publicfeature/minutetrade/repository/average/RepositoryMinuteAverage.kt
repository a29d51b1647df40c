/*
 * Holds one minute's average price, with an index used to match it to a price row.
 */
package com.privovio.publicfeature.minutetrade.repository.average

data class RepositoryMinuteAverage(
    val index: Int,
    val average: Double,
    val timeInMillis: Long
)
