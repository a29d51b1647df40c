/*
 * Streams commodity details for distinct, sorted stock ids: placeholders come first, then each
 * repository emission is mapped, its enum names parsed, and merged by id into the previous list.
 */
package com.privovio.publicfeature.commodity.usecase

import com.privovio.publicfeature.commodity.repository.StockCommodityRepository
import com.privovio.publicfeature.data.AdvancedCategory
import com.privovio.publicfeature.data.RealtimeMarketType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.scan

internal class StockCommodityUseCaseImpl(
    private val stockCommodityRepository: StockCommodityRepository
) : StockCommodityUseCase {

    override fun invoke(stockIds: List<String>): Flow<List<StockCommodity>> {
        // Deduplicating and sorting puts the ids in order for the binary search below; [B, A, B]
        // becomes [A, B].
        val sortedStockIds = stockIds.distinct().sorted()
        val initialCommodities = sortedStockIds.map { stockId ->
            StockCommodity(stockId = stockId)
        }
        // scan emits the placeholder list first, then one merged list per emission.
        return stockCommodityRepository.getData(*sortedStockIds.toTypedArray())
            .map { commodityList ->
                commodityList.map { commodity ->
                    StockCommodity(
                        stockId = commodity.stockId,
                        stockName = commodity.stockName,
                        marketType = RealtimeMarketType.valueOf(commodity.marketType),
                        advancedCategory = AdvancedCategory.valueOf(commodity.advancedCategory),
                        industryType = commodity.industryType,
                        referencePrice = commodity.referencePrice,
                        limitUp = commodity.limitUp,
                        limitDown = commodity.limitDown,
                        marketOpenTime = commodity.marketOpenTime,
                        marketCloseTime = commodity.marketCloseTime
                    )
                }
            }
            .scan(initialCommodities) { acc, value ->
                val list = acc.toMutableList()
                // Entries missing from an emission keep their previous values.
                value.forEach { newData ->
                    val index = acc.binarySearchBy(newData.stockId) { it.stockId }
                    if (index >= 0) list[index] = newData
                }
                list.toList()
            }
    }
}
