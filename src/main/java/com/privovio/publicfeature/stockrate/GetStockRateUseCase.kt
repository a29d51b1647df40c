/*
 * Contract for getting rate records for a list of stock ids.
 */
package com.privovio.publicfeature.stockrate

interface GetStockRateUseCase {
    suspend fun getData(
        stockIds: List<String>
    ): Result<List<StockRate>>
}
