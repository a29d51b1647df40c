/*
 * Raw row from the repository, in which only the two rates may be null.
 */
package com.privovio.publicfeature.stockrate.dtno12917076

data class Dtno12917076(
    // 股號
    val stockId: String,
    // 股票
    val stockName: String,
    // 殖利率
    val yieldRate: Double?,
    // 當月營收年增率
    val revenueGrowthRate: Double?,
    // 當月成交量&價等於月線
    val isReachMonthLine: Boolean
)
