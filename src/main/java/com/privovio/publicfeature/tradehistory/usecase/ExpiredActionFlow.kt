/*
 * Turns each Unit emitted by the source into one Action.Expired by collecting the source through
 * an ExpiredActionFlowCollector that wraps the downstream collector.
 */
package com.privovio.publicfeature.tradehistory.usecase

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ExpiredActionFlow(private val source: Flow<Unit>) :
    Flow<UsaTradeHistoryUseCaseImpl.Action.Expired> {
    override suspend fun collect(collector: FlowCollector<UsaTradeHistoryUseCaseImpl.Action.Expired>) {
        source.collect(ExpiredActionFlowCollector(collector))
    }

}
