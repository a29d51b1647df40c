package com.privovio.publicfeature.stockcalaulation.repository

import com.privovio.publicfeature.instanttick.TransactionType

/**
 * Real-time calculation of one stock. Figures the source does not give are NaN.
 */
data class RepositoryStockCalculation(
    val closePrice: Double,
    val priceChanged: Double,
    val priceChangedPercentage: Double,
    val totalVolume: Double,
    val dealAmount: Double,
    val dealTimeInMillis: Long,
    val transactionType: TransactionType,
    val highestPrice: Double,
    val lowestPrice: Double,
    val openPrice: Double,
    val averagePrice: Double,
    val totalTransactionAmount: Double
)
