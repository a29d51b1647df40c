/*
 * Runs when a stream is subscribed to: it logs the stock id and asks the repository's subscribe
 * use case to start delivering SporadicStockCalculation updates for that one stock to the given
 * listener, through the realtime provider and the repository's key name path.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.publicfeature.additionalinformation.sporadicstockcalculation.SporadicStockCalculation
import org.reactivestreams.Subscription

private class OddLotCalculationSubscribeAction(
    private val repository: OddLotInstantTickRepositoryImpl,
    private val stockId: String,
    private val listener: OddLotInstantTickCalculationListener
) : (Subscription?) -> Unit {
    /**
     * The Subscription argument is ignored, since only the moment of subscribing matters, so each
     * call starts a fresh use-case subscription for stockId.
     */
    override fun invoke(p1: Subscription?) {
        repository.logDebugMessage("calculation doOnSubscribe: $stockId")
        repository.stockCalculationSubscribeUseCase(
            listener = listener,
            key = SporadicStockCalculation::class.informationKey(),
            providerType = ProviderType.I_REALTIME_PROVIDER,
            keyNamePath = repository.keyNamePath,
            value = stockId
        )
    }
}
