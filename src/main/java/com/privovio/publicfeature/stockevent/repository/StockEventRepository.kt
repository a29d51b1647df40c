/*
 * Declares a suspending fetch of stock events, with any failure carried in Result.
 */
package com.privovio.publicfeature.stockevent.repository

interface StockEventRepository {

    suspend fun getData(): Result<List<RepositoryStockEvent>>
}
