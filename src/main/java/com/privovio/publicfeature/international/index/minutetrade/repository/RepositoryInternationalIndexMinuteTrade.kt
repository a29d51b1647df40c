/*
 * One minute trade entry, as emitted in lists by InternationalIndexMinuteTradeRepository.getData
 * for one stockId.
 */
package com.privovio.publicfeature.international.index.minutetrade.repository

data class RepositoryInternationalIndexMinuteTrade(
    val index: Int,
    val volume: Long,
    val open: Double,
    val high: Double,
    val low: Double,
    val close: Double,
    val timeInMillis: Long
)
