/*
 * Maps stock ids to display properties by merging two repository sources into one list sorted by
 * id. getAllStocks fetches both sources, converts their categories and sorts the result. Each
 * mapOrDefault call runs getAllStocks once, binary-searches the list and builds a STOCK-category
 * fallback for any id not found. A failure from either repository makes the whole result a
 * failure.
 */
package com.privovio.publicfeature.stockproperty.usecase

import com.privovio.publicfeature.dtno.dtno29174901.Dtno29174901Repository
import com.privovio.publicfeature.stockproperty.repository.Category
import com.privovio.publicfeature.stockproperty.repository.StockPropertyRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class StockPropertyUseCaseImpl(
    private val stockPropertyRepository: StockPropertyRepository,
    private val dtno29174901Repository: Dtno29174901Repository
) : StockPropertyUseCase {

    override suspend fun mapOrDefault(
        stockIds: List<String>,
        defaultMapper: (stockId: String) -> String
    ): Result<List<StockProperty>> {
        // The output keeps the order of stockIds, with one entry per input id, duplicates
        // included. An exception thrown by defaultMapper turns the result into a failure through
        // mapCatching.
        return getAllStocks().mapCatching { allStocks ->
            stockIds.map { stockId ->
                allStocks
                    .getOrNull(allStocks.binarySearchBy(stockId) { it.id })
                    ?: StockProperty(
                        id = stockId,
                        name = defaultMapper(stockId),
                        category = StockCategory.STOCK
                    )
            }
        }
    }

    override suspend fun mapOrDefault(stockId: String, defaultName: String): Result<StockProperty> {
        // binarySearchBy returns a negative index for a missing id; for example, sorted ids A, C
        // and key B give -2, so getOrNull yields null and the fallback is built. If both sources
        // hold the same id, the result is whichever copy the search lands on.
        return getAllStocks().mapCatching { allStocks ->
            allStocks
                .getOrNull(allStocks.binarySearchBy(stockId) { it.id })
                ?: StockProperty(
                    id = stockId,
                    name = defaultName,
                    category = StockCategory.STOCK
                )
        }
    }

    override suspend fun getAllStocks(): Result<List<StockProperty>> {
        return withContext(Dispatchers.Default) {
            runCatching {
                // getOrThrow inside runCatching turns a repository failure into the failed Result.
                val allStockProperties = stockPropertyRepository.getData()
                    .getOrThrow()
                    .map { stock ->
                        StockProperty(
                            id = stock.id,
                            name = stock.name,
                            category = when (stock.category) {
                                Category.STOCK -> StockCategory.STOCK
                                Category.STOCK_OTC -> StockCategory.STOCK_OTC
                                Category.ETF -> StockCategory.ETF
                                Category.ETN -> StockCategory.ETN
                            }
                        )
                    }
                // This source gives no category, so its entries are always marked STOCK.
                val dtnoStocks = dtno29174901Repository.getDtnoData()
                    .getOrThrow()
                    .map { dtnoStock ->
                        StockProperty(
                            id = dtnoStock.id,
                            name = dtnoStock.name,
                            category = StockCategory.STOCK
                        )
                    }
                // Sorted by id so that lookups can use binary search
                (allStockProperties + dtnoStocks).sortedBy { it.id }
            }
        }
    }
}
