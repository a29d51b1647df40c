/*
 * Turns requested stock ids into a flow that first emits placeholder entries, then fills in name,
 * reference price and trading times as each price map arrives.
 */
package com.privovio.publicfeature.usacommodity

import com.privovio.publicfeature.additionalinformation.usastockcommodity.UsaStockCommodityUseCase
import com.privovio.publicfeature.additionalinformation.usastockcommodity.UsaStockCommodity as AdditionalUsaStockCommodity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.scan

class GetUsaStockCommodityUseCaseImpl(
    private val useCase: UsaStockCommodityUseCase
) : GetUsaStockCommodityUseCase {
    override fun invoke(commodities: List<String>): Flow<List<UsaStockCommodity>> {
        // Dropping duplicates and sorting lets the binary search find each id; for example, [B, A,
        // B] becomes entries A and B.
        val initial = commodities.distinct()
            .sorted()
            .map { stockId ->
                UsaStockCommodity(stockId = stockId)
            }
        // scan emits the placeholder list first, then one list per price map, each built on the
        // previous one so that earlier updates persist.
        return useCase().scan(initial) { current: List<UsaStockCommodity>, prices: Map<String, AdditionalUsaStockCommodity> ->
            val updatedList = current.toMutableList()
            for ((stockId, commodity) in prices) {
                // the list is sorted by stock id, so a binary search finds the slot to update
                val index = current.binarySearchBy(stockId) { it.stockId }
                // Ids that were not requested give a negative index and are ignored.
                if (index >= 0) {
                    val updatedData = UsaStockCommodity(
                        stockId = stockId,
                        stockName = commodity.commName,
                        referencePrice = commodity.refPrice,
                        openTime = commodity.openTime,
                        closeTime = commodity.closeTime
                    )
                    updatedList[index] = updatedData
                }
            }
            updatedList.toList()
        }
    }
}
