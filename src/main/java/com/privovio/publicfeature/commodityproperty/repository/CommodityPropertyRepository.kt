/*
 * Contract for loading the list of commodity properties as a Result.
 */
package com.privovio.publicfeature.commodityproperty.repository

// 商品性質來源
interface CommodityPropertyRepository {
    suspend fun getData(): Result<List<RepositoryCommodityProperty>>
}
