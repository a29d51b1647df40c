package com.privovio.publicfeature.commodityproperty.usecase

/**
 * Each call returns failures as a Result; the mapOrDefault variants return an Unknown entry for an
 * unmatched id instead of failing.
 */
interface CommodityPropertyUseCase {
    /**
     * Get all commodity
     * */
    suspend fun getAllCommodities(): Result<List<CommodityProperty>>

    /**
     * Get [CommodityProperty] by [stockIds]
     *
     * If cant find, then return default value.
     *
     * @param defaultMapper The mapping between stockId and stockName when stockId cannot be mapped.
     * */
    suspend fun mapOrDefault(stockIds: List<String>, defaultMapper: (String) -> String): Result<List<CommodityProperty>>

    /**
     * Get [CommodityProperty] by [stockId]
     *
     * If cant find, then return default value.
     *
     * @param defaultName The stockName when the stockId cannot be mapped.
     * */
    suspend fun mapOrDefault(stockId: String, defaultName: String): Result<CommodityProperty>
}
