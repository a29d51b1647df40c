/*
 * Subscribes to realtime USA stock calculation data for one commodity and routes callbacks into a
 * producer scope through RealtimeCalculationListener. collectCalculation is an extension on
 * ProducerScope, so it must run inside a producer builder. It suspends until that channel closes.
 */
package com.privovio.publicfeature.tradehistory.usecase

import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.usecase.SubscribeUseCase
import com.privovio.domain_additionalinformation.usecase.UnsubscribeUseCase
import com.privovio.publicfeature.additionalinformation.usastockcalculation.UsaStockCalculation
import com.privovio.publicfeature.tradehistory.usecase.UsaTradeHistoryUseCaseImpl.Action
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal class RealtimeCalculationProducer(
    private val calculationSubscribe: SubscribeUseCase,
    private val commodityId: String,
    private val calculationUnsubscribe: UnsubscribeUseCase
) {

    suspend fun ProducerScope<Action>.collectCalculation() {
        // A single listener instance goes to both subscribe and unsubscribe, so the unsubscribe
        // call targets the same registration.
        val calculationListener = RealtimeCalculationListener(scope = this)
        calculationSubscribe(
            listener = calculationListener,
            key = UsaStockCalculation::class.informationKey(),
            providerType = ProviderType.I_REALTIME_PROVIDER,
            keyNamePath = UsaStockCalculation.KEY_NAME_PATH,
            value = commodityId
        )
        // awaitClose keeps the producer running until the channel closes or is cancelled,
        // including through the listener's failure callbacks. It then unsubscribes with the same
        // key, provider type, path and commodity id that were used to subscribe.
        awaitClose {
            calculationUnsubscribe(
                listener = calculationListener,
                key = UsaStockCalculation::class.informationKey(),
                providerType = ProviderType.I_REALTIME_PROVIDER,
                keyNamePath = UsaStockCalculation.KEY_NAME_PATH,
                value = commodityId
            )
        }
    }
}
