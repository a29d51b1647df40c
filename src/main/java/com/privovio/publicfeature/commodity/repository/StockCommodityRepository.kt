package com.privovio.publicfeature.commodity.repository

import kotlinx.coroutines.flow.Flow

/**
 * Basic data of stocks (name, market, prices of the day, trading hours).
 */
interface StockCommodityRepository {
    /**
     * The data of [stockIds], again each time it expires.
     */
    fun getData(vararg stockIds: String): Flow<List<RepositoryStockCommodity>>

    /**
     * The data of every stock, by stock id.
     */
    suspend fun getAll(): Map<String, RepositoryStockCommodity>
}
