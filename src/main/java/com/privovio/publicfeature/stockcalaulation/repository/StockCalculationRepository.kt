package com.privovio.publicfeature.stockcalaulation.repository

import kotlinx.coroutines.flow.Flow

/**
 * Real-time calculation (price, change, volume) of stocks.
 */
interface StockCalculationRepository {
    /**
     * The latest calculation of each of [stockIds] that has one, by stock id, on every change.
     */
    operator fun invoke(stockIds: List<String>): Flow<Map<String, RepositoryStockCalculation>>
}
