/*
 * Runs when a stream is subscribed and registers the given listener for this stock's
 * InternationalFuturesCalculation data. It does this through the repository's subscribe use case,
 * with the realtime provider and the repository's key name path.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.publicfeature.additionalinformation.internationalfuturescalculation.InternationalFuturesCalculation
import org.reactivestreams.Subscription

internal class CalculationSubscriptionAction(
    private val repository: InternationalFuturesInstantTickRepositoryImpl,
    private val stockId: String,
    private val listener: CalculationInformationListener,
) : (Subscription) -> Unit {
    override fun invoke(subscription: Subscription) {
        repository.logDebugMessage("calculation doOnSubscribe: $stockId")
        // The Subscription argument is not used. Data arrives through the listener's callbacks.
        repository.stockCalculationSubscribeUseCase(
            listener,
            InternationalFuturesCalculation::class.informationKey(),
            ProviderType.I_REALTIME_PROVIDER,
            repository.keyNamePath,
            stockId
        )
    }
}
