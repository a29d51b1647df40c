/*
 * Presents a flow of tick lists as a flow of TradeHistory lists: collecting it collects the source
 * through an InvokeMapCollector that shares this impl.
 */
package com.privovio.publicfeature.tradehistory.usecase

import com.privovio.publicfeature.additionalinformation.usastocktick.UsaStockTick
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class InvokeMapFlow(
    private val flow: Flow<List<UsaStockTick>>,
    private val impl: UsaTradeHistoryUseCaseImpl
) : Flow<List<TradeHistory>> {

    override suspend fun collect(collector: FlowCollector<List<TradeHistory>>) {
        flow.collect(InvokeMapCollector(collector, impl))
    }
}
