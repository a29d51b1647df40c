/*
 * Turns a list of stock ids into a flow of commodity lists with one entry per distinct id, in
 * ascending id order. It first emits placeholder entries that carry only the id. Then it maps each
 * repository response into commodities and merges them into the previous list, replacing entries
 * that have the same id.
 */
package com.privovio.publicfeature.preopen.virtualstockcommodity.usecase

import com.privovio.publicfeature.data.AdvancedCategory
import com.privovio.publicfeature.data.RealtimeMarketType
import com.privovio.publicfeature.preopen.virtualstockcommodity.repository.VirtualStockCommodityRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.scan

internal class VirtualStockCommodityUseCaseImpl(
    private val stockCommodityRepository: VirtualStockCommodityRepository
) : VirtualStockCommodityUseCase {
    override fun invoke(stockIds: List<String>): Flow<List<VirtualStockCommodity>> {
        // Removing duplicates and sorting lets the later binary search find each id; for example,
        // [B, A, B] becomes [A, B].
        val sortedStockIds = stockIds.distinct().sorted()
        val initList = sortedStockIds.map { id ->
            VirtualStockCommodity(stockId = id)
        }
        return stockCommodityRepository.getData(*sortedStockIds.toTypedArray())
            .map { response ->
                response.map {
                    // valueOf throws if a name matches no enum constant, which ends the flow with
                    // that error.
                    VirtualStockCommodity(
                        stockId = it.stockId,
                        stockName = it.stockName,
                        marketType = RealtimeMarketType.valueOf(it.marketType),
                        advancedCategory = AdvancedCategory.valueOf(it.advancedCategory),
                        industryType = it.industryType,
                        referencePrice = it.referencePrice,
                        limitUp = it.limitUp,
                        limitDown = it.limitDown,
                        marketOpenTime = it.marketOpenTime,
                        marketCloseTime = it.marketCloseTime
                    )
                }
            }.scan(initial = initList) { accumulator: List<VirtualStockCommodity>, value: List<VirtualStockCommodity> ->
                // Replace entries of the sorted list with updated commodities matched by stock id
                val newList = accumulator.toMutableList()
                value.forEach {
                    // The accumulator has the same order as newList, so the found index is valid
                    // there; a response id that was not requested gives a negative index and is
                    // skipped.
                    val index =
                        accumulator.binarySearchBy(it.stockId) { commodity -> commodity.stockId }
                    if (index >= 0) {
                        newList[index] = it
                    }
                }
                newList.toList()
            }
    }
}
