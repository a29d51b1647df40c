/*
 * Fetches all rows from the repository, keeps those whose id appears in the requested list, and
 * copies each one into a StockRate. If the repository fails, its exception is passed back
 * unchanged.
 */
package com.privovio.publicfeature.stockrate

import com.privovio.publicfeature.stockrate.dtno12917076.Dtno12917076Repository

class GetStockRateUseCaseImpl(
    private val dtno12917076Repository: Dtno12917076Repository
) : GetStockRateUseCase {
    override suspend fun getData(
        stockIds: List<String>
    ): Result<List<StockRate>> {
        val result = dtno12917076Repository.getData()
        return if (result.isSuccess) {
            kotlin.runCatching {
                result.getOrThrow()
                    .asSequence()
                    .filter { stockIds.contains(it.stockId) }
                    .map {
                        StockRate(
                            stockId = it.stockId,
                            stockName = it.stockName,
                            yieldRate = it.yieldRate,
                            revenueGrowthRate = it.revenueGrowthRate,
                            isReachMonthLine = it.isReachMonthLine
                        )
                    }
                    .toList()
            }
        } else {
            Result.failure(result.exceptionOrNull()!!)
        }
    }

}
