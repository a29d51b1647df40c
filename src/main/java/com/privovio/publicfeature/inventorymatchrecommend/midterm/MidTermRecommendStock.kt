/*
 * One mid-term stock row read from a sheet; unreadable ratios are held as NaN and other unreadable
 * numbers as null.
 */
package com.privovio.publicfeature.inventorymatchrecommend.midterm

data class MidTermRecommendStock(
    val stockId: String,
    val stockName: String,
    val comprehensiveRank: Int?,
    val priceEarningRatio: Double,
    val priceBookRatio: Double,
    val revenueGrowthRate5Year: Double,
    val marketValue: Long?,
    val duration: Int?
)
