package com.privovio.publicfeature.landmine

/**
 * 取得股票地雷.
 */
interface GetLandmineUseCase {

    /**
     * 透過 [stockIds] 取得股票地雷.
     */
    suspend fun getData(stockIds: List<String>): Result<List<StockLandmine>>
}
