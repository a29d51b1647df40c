/*
 * Exposes an untyped flow as a NextPage flow by collecting it through NextPageFilterCollector, so
 * nulls and any non-NextPage values never reach the collector.
 */
package com.privovio.publicfeature.tradehistory.usecase

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NextPageFilterFlow(private val source: Flow<Any?>) :
    Flow<UsaTradeHistoryUseCaseImpl.TransactionPage.NextPage> {
    override suspend fun collect(collector: FlowCollector<UsaTradeHistoryUseCaseImpl.TransactionPage.NextPage>) {
        source.collect(NextPageFilterCollector(collector))
    }

}
