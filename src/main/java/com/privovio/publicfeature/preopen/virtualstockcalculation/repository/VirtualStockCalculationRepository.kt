package com.privovio.publicfeature.preopen.virtualstockcalculation.repository

import kotlinx.coroutines.flow.Flow

/**
 * Real-time calculation (price, change, volume) of virtual (pre-open) stocks.
 */
interface VirtualStockCalculationRepository {
    /**
     * The latest calculation of each of [stockIds] that has one, by stock id, on every change.
     */
    operator fun invoke(stockIds: List<String>): Flow<Map<String, RepositoryVirtualStockCalculation>>
}
