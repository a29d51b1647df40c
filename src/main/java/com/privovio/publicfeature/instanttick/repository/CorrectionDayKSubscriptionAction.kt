/*
 * Runs when a stream is subscribed and starts the correction Day K subscription for one stock. It
 * passes the given listener, the InternationalFuturesCorrectionDayK information key, the realtime
 * provider and the repository's key name path to the repository's use case.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.publicfeature.additionalinformation.internationalfuturescorrectiondayk.InternationalFuturesCorrectionDayK
import org.reactivestreams.Subscription

internal class CorrectionDayKSubscriptionAction(
    private val repository: InternationalFuturesInstantTickRepositoryImpl,
    private val stockId: String,
    private val listener: CorrectionDayKInformationListener,
) : (Subscription) -> Unit {
    override fun invoke(subscription: Subscription) {
        repository.logDebugMessage("correctionDayK doOnSubscribe: $stockId")
        // The Subscription argument goes unused. Results come back only through the listener.
        repository.stockCorrectionDayKSubscribeUseCase(
            listener,
            InternationalFuturesCorrectionDayK::class.informationKey(),
            ProviderType.I_REALTIME_PROVIDER,
            repository.keyNamePath,
            stockId
        )
    }
}
