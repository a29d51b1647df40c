/*
 * Flat-map step that turns an optional stock calculation into a page request to
 * usaStockTickUseCase and re-emits every value of the returned flow to the collector.
 */
package com.privovio.publicfeature.tradehistory.usecase

import com.privovio.publicfeature.additionalinformation.usastockcalculation.UsaStockCalculation

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class FirstPageStockTickFlatMap(private val useCaseImpl: UsaTradeHistoryUseCaseImpl) {
    /**
     * A null calculation still issues a request, using an empty commKey and serial number 0 with
     * PAGE_SIZE; a non-null value that is not a UsaStockCalculation throws on the cast.
     */
    suspend operator fun invoke(collector: FlowCollector<Any?>, value: Any?) {
        (value as UsaStockCalculation?).let { calculation ->
            useCaseImpl.usaStockTickUseCase.invoke(
                calculation?.commKey.orEmpty(),
                calculation?.serialNumber ?: 0L,
                UsaTradeHistoryUseCaseImpl.PAGE_SIZE,
                true
            )
        }.let { flow ->
            collector.emitAll(flow)
        }
    }

}
