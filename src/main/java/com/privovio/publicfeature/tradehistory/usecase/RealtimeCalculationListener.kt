/*
 * Bridges websocket callbacks into a producer channel of actions. A successful subscription sends
 * FirstPage, and each incoming information item is sent as OnNewInformation. A failed subscription
 * or an error cancels the whole producer scope.
 */
package com.privovio.publicfeature.tradehistory.usecase

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.model.AdditionalInformationWebSocketListener
import com.privovio.publicfeature.tradehistory.usecase.UsaTradeHistoryUseCaseImpl.Action
import com.privovio.publicfeature.tradehistory.usecase.UsaTradeHistoryUseCaseImpl.SubscribeFailureException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.trySendBlocking

internal class RealtimeCalculationListener(
    private val scope: ProducerScope<Action>
) : AdditionalInformationWebSocketListener {

    override fun onSubscribed() {
        // trySendBlocking is used because these callbacks are not suspend functions. It blocks the
        // calling thread until the channel accepts the value or is closed.
        scope.trySendBlocking(Action.FirstPage)
    }

    override fun onSubscribeFailed() {
        // The SubscribeFailureException cause lets collectors tell a failed subscription from
        // other cancellations.
        scope.cancel(
            CancellationException(
                "訂閱失敗",
                SubscribeFailureException()
            )
        )
    }

    override fun onInformation(information: AdditionalInformation) {
        scope.trySendBlocking(
            Action.OnNewInformation(information)
        )
    }

    override fun onError(throwable: Throwable) {
        // The passed throwable becomes the cancellation cause, so its type and message reach
        // whoever handles the closed flow.
        scope.cancel(
            CancellationException(
                throwable.message,
                throwable
            )
        )
    }
}
