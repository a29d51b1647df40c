package com.privovio.publicfeature.preopen.virtualstockcommodity.repository

import kotlinx.coroutines.flow.Flow

/**
 * Basic data of virtual (pre-open) stocks: name, market, reference and limit prices, trading hours.
 */
interface VirtualStockCommodityRepository {
    /**
     * The data of [stockIds], again each time it expires.
     */
    fun getData(vararg stockIds: String): Flow<List<RepositoryVirtualStockCommodity>>

    /**
     * The data of every virtual stock, by stock id.
     */
    suspend fun getAll(): Map<String, RepositoryVirtualStockCommodity>
}
