/*
 * Keeps only NextPage values from an untyped stream: the safe cast silently drops nulls and every
 * other type, and each NextPage is forwarded unchanged.
 */
package com.privovio.publicfeature.tradehistory.usecase

import kotlinx.coroutines.flow.FlowCollector

internal class NextPageFilterCollector(private val collector: FlowCollector<UsaTradeHistoryUseCaseImpl.TransactionPage.NextPage>) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        (value as? UsaTradeHistoryUseCaseImpl.TransactionPage.NextPage)?.let { nextPage ->
            collector.emit(nextPage)
        }
    }

}
