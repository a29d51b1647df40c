/*
 * Adapts a collector of next-page actions so it can receive transaction pages. Each page becomes
 * an Action.NextPage carrying that page's lastSerialNumber and is emitted downstream in the same
 * suspend call.
 */
package com.privovio.publicfeature.tradehistory.usecase

import com.privovio.publicfeature.tradehistory.usecase.UsaTradeHistoryUseCaseImpl.Action
import com.privovio.publicfeature.tradehistory.usecase.UsaTradeHistoryUseCaseImpl.TransactionPage
import kotlinx.coroutines.flow.FlowCollector

class NextPageActionCollector(
    private val collector: FlowCollector<Action.NextPage>
) : FlowCollector<TransactionPage.NextPage> {

    override suspend fun emit(value: TransactionPage.NextPage) {
        collector.emit(
            Action.NextPage(
                lastSerialNumber = value.lastSerialNumber
            )
        )
    }
}
