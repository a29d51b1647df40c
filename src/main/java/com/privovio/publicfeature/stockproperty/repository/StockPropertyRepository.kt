package com.privovio.publicfeature.stockproperty.repository

import kotlin.Result

/**
 * 股票屬性資料層
 */
interface StockPropertyRepository {
    /**
     * 取得股票屬性列表
     * @return 股票屬性列表
     */
    suspend fun getData(): Result<List<RepositoryStock>>
}
