package com.privovio.publicfeature.preopen.virtualstockcalculation.repository

import com.privovio.publicfeature.instanttick.TransactionType

/**
 * Real-time calculation of one virtual stock.
 */
data class RepositoryVirtualStockCalculation(
    val closePrice: Double,
    val priceChanged: Double,
    val priceChangedPercentage: Double,
    val totalVolume: Double,
    val dealAmount: Double,
    val dealTimeInMillis: Long,
    val transactionType: TransactionType
)
