/*
 * Flat-map step that reads the incoming value as a list of commodity ids, asks the use case for
 * their stock calculation flow and re-emits all of it.
 */
package com.privovio.publicfeature.tradehistory.usecase

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class FirstPageStockCalculationFlatMap(private val useCaseImpl: UsaTradeHistoryUseCaseImpl) {
    suspend operator fun invoke(collector: FlowCollector<Any?>, value: Any?) {
        // The unchecked cast throws for null or non-list input, while a list of non-strings passes
        // here and fails only when read.
        @Suppress("UNCHECKED_CAST")
        val commodityIds = value as List<String>
        val usaStockCalculationFlow = useCaseImpl.getUsaStockCalculation(commodityIds)

        collector.emitAll(usaStockCalculationFlow)
    }

}
