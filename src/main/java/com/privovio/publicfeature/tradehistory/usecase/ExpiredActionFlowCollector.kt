/*
 * Receives Unit values from a source flow and emits the single Action.Expired object to the
 * wrapped collector once per value received.
 */
package com.privovio.publicfeature.tradehistory.usecase

import kotlinx.coroutines.flow.FlowCollector

internal class ExpiredActionFlowCollector(private val collector: FlowCollector<UsaTradeHistoryUseCaseImpl.Action.Expired>) :
    FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        collector.emit(UsaTradeHistoryUseCaseImpl.Action.Expired)
    }

}
