/*
 * Record returned to callers, copied field by field from a repository row.
 */
package com.privovio.publicfeature.stockrate

data class StockRate(
    val stockId: String,
    val stockName: String,
    val yieldRate: Double?,
    val revenueGrowthRate: Double?,
    val isReachMonthLine: Boolean
)
