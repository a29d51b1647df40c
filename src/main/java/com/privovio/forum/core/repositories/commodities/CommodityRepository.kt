package com.privovio.forum.core.repositories.commodities

import com.privovio.forum.core.Market

/** Stock names and markets by stock id. */
interface CommodityRepository {
    suspend fun getNameByTWStockId(key: String): Result<String>
    suspend fun getNameByUSStockId(key: String): Result<String>
    suspend fun getNameByEmergingStockId(key: String): Result<String>
    suspend fun getMarketByStockId(key: String): Result<Market>
    /** The name in the stock's own market (see [getMarketByStockId]). */
    suspend fun getNameByStockId(stockId: String): Result<String>
}
