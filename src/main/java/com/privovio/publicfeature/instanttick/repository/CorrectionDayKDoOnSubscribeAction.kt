/*
 * Starts the correction day-K stream for one stock id when a subscription begins. The Subscription
 * argument is ignored. The repository's correction day-K use case is called with that type's
 * information key, the realtime provider type, the repository's key name path and the stock id.
 * Results come back through the listener held by this action.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.publicfeature.additionalinformation.internationalindexcorrectiondayk.InternationalIndexCorrectionDayK
import org.reactivestreams.Subscription

/**
 * CorrectionDayK 原始資料訂閱事件
 */
class CorrectionDayKDoOnSubscribeAction(
    private val repository: InternationalIndexInstantTickRepositoryImpl,
    private val stockId: String,
    private val listener: CorrectionDayKSubscriptionListener
) : Function1<Subscription, Unit> {

    override fun invoke(subscription: Subscription) {
        repository.logDebugMessage("correctionDayK doOnSubscribe: $stockId")
        // The same listener instance gets this stock id's data, errors and subscribe status
        // callbacks.
        repository.stockCorrectionDayKSubscribeUseCase.invoke(
            listener = listener,
            key = InternationalIndexCorrectionDayK::class.informationKey(),
            providerType = ProviderType.I_REALTIME_PROVIDER,
            keyNamePath = repository.keyNamePath,
            value = stockId
        )
    }
}
