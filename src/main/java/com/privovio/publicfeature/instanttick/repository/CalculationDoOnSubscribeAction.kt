/*
 * Starts the calculation stream for one stock id when a subscription begins. The Subscription
 * argument is not read. The repository's calculation use case is called with the calculation
 * information key, the realtime provider type, the repository's key name path and the stock id.
 * Its results go to the listener passed in at construction.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.publicfeature.additionalinformation.internationalindexcalculation.InternationalIndexCalculation
import org.reactivestreams.Subscription

/**
 * Calculation 原始資料訂閱事件
 */
class CalculationDoOnSubscribeAction(
    private val repository: InternationalIndexInstantTickRepositoryImpl,
    private val stockId: String,
    private val listener: CalculationSubscriptionListener
) : Function1<Subscription, Unit> {

    override fun invoke(subscription: Subscription) {
        repository.logDebugMessage("calculation doOnSubscribe: $stockId")
        // The listener given here receives the data, errors and subscribe status for this one
        // stock id.
        repository.stockCalculationSubscribeUseCase.invoke(
            listener = listener,
            key = InternationalIndexCalculation::class.informationKey(),
            providerType = ProviderType.I_REALTIME_PROVIDER,
            keyNamePath = repository.keyNamePath,
            value = stockId
        )
    }
}
