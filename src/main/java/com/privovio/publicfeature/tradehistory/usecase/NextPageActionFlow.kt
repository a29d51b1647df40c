/*
 * Maps a flow of next pages into a flow of next-page actions. The flow is cold: each collect call
 * collects upstream anew, wrapping the caller's collector in a NextPageActionCollector.
 */
package com.privovio.publicfeature.tradehistory.usecase

import com.privovio.publicfeature.tradehistory.usecase.UsaTradeHistoryUseCaseImpl.Action
import com.privovio.publicfeature.tradehistory.usecase.UsaTradeHistoryUseCaseImpl.TransactionPage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NextPageActionFlow(
    private val upstream: Flow<TransactionPage.NextPage>
) : Flow<Action.NextPage> {

    override suspend fun collect(collector: FlowCollector<Action.NextPage>) {
        upstream.collect(
            NextPageActionCollector(collector = collector)
        )
    }
}
