/*
 * Turns a flow of tick maps into a flow of sorted tick lists. Each collect call collects upstream
 * through a TransactionDetailCollector, so the output reflects the use case's cache rather than
 * the maps themselves.
 */
package com.privovio.publicfeature.tradehistory.usecase

import com.privovio.publicfeature.additionalinformation.usastocktick.UsaStockTick
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TransactionDetailFlow(
    private val upstream: Flow<Map<Long, UsaStockTick>>,
    private val useCase: UsaTradeHistoryUseCaseImpl
) : Flow<List<UsaStockTick>> {

    override suspend fun collect(collector: FlowCollector<List<UsaStockTick>>) {
        upstream.collect(
            TransactionDetailCollector(
                collector = collector,
                useCase = useCase
            )
        )
    }
}
