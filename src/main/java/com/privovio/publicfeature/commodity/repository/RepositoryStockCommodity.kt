package com.privovio.publicfeature.commodity.repository

/**
 * Basic data of one stock. Prices a source does not give are NaN.
 */
data class RepositoryStockCommodity(
    val stockId: String,
    val stockName: String,
    val marketType: Int,
    val industryType: Int,
    val advancedCategory: Int,
    val referencePrice: Double,
    val limitUp: Double = Double.NaN,
    val limitDown: Double = Double.NaN,
    val openPrice: Double = Double.NaN,
    val tickSize: Double = Double.NaN,
    val change: Double = Double.NaN,
    val percent: Double = Double.NaN,
    val marketOpenTime: Long,
    val marketCloseTime: Long
)
