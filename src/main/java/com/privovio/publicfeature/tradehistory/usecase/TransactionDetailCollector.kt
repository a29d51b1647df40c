/*
 * Each time upstream delivers a map, emits the use case's whole tick cache as a list sorted by
 * descending serial number.
 */
package com.privovio.publicfeature.tradehistory.usecase

import com.privovio.publicfeature.additionalinformation.usastocktick.UsaStockTick
import kotlinx.coroutines.flow.FlowCollector

class TransactionDetailCollector(
    private val collector: FlowCollector<List<UsaStockTick>>,
    private val useCase: UsaTradeHistoryUseCaseImpl
) : FlowCollector<Map<Long, UsaStockTick>> {

    override suspend fun emit(value: Map<Long, UsaStockTick>) {
        // The emitted map itself is ignored and the list is read from cacheMap, so ticks must
        // already be cached when this runs.
        val newTicks = useCase.cacheMap.values.sortedWith(SerialNumberDescendingComparator())
        collector.emit(newTicks)
    }
}
