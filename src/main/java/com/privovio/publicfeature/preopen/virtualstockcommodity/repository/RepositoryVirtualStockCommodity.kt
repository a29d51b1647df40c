package com.privovio.publicfeature.preopen.virtualstockcommodity.repository

/**
 * Basic data of one virtual stock.
 */
data class RepositoryVirtualStockCommodity(
    val stockId: String,
    val stockName: String,
    val marketType: Int,
    val industryType: Int,
    val advancedCategory: Int,
    val referencePrice: Double,
    val limitUp: Double,
    val limitDown: Double,
    val marketOpenTime: Long,
    val marketCloseTime: Long
)
