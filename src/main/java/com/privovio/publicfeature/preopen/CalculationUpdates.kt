/*
 * Turns the realtime feed of one additional-information type into a flow of id-to-calculation
 * maps. All the per-id listeners and the expiry watcher share one consumer. That consumer produces
 * maps whose values stay null for ids without data. The final map step drops those entries, so {A
 * to x, B to null} comes out as {A to x}. Subscriptions start when collection starts and end when
 * it stops.
 */
package com.privovio.publicfeature.preopen

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.domain_additionalinformation.usecase.SubscribeUseCase
import com.privovio.domain_additionalinformation.usecase.UnsubscribeUseCase
import com.privovio.publicfeature.additionalinformation.common.SubscribeListener
import com.privovio.publicfeature.additionalinformation.common.comsumer.CalculationConsumer
import com.privovio.publicfeature.additionalinformation.common.comsumer.Clear
import com.privovio.publicfeature.additionalinformation.common.comsumer.Reset
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass

/**
 * The latest pre-open calculation of each of [ids] that has one, by id, on every change: one
 * realtime subscription per id (matched on [keyNamePath]), the latest rows fetched at start, once
 * every subscription is answered, and again after the type's data expired (as the stock and
 * futures calculation use cases do).
 */
internal fun <T : AdditionalInformation> calculationUpdates(
    repository: AdditionalInformationRepository,
    expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
    typeKClass: KClass<T>,
    keyNamePath: List<String>,
    ids: List<String>,
    targetOf: (T) -> String
): Flow<Map<String, T>> = callbackFlow<Map<String, T?>> {
    val key = typeKClass.informationKey()
    // The flow's own scope is passed as both scopes, so whatever the consumer launches or sends
    // ends when the collector cancels.
    val consumer = CalculationConsumer(
        getTargetUseCase = GetTargetUseCase(repository),
        typeKClass = typeKClass,
        key = key,
        keyNamePath = keyNamePath,
        strategy = CacheStrategy.Plus(1, TimeUnit.SECONDS),
        target = ids,
        targetOf = targetOf,
        scope = this,
        producerScope = this
    )
    // The listener objects are kept in a list so that awaitClose can unsubscribe exactly the
    // instances that were subscribed.
    val listeners = ids.map { id -> SubscribeListener(id, typeKClass, keyNamePath, this, consumer) }
    listeners.forEach { listener ->
        SubscribeUseCase(repository)(listener, key, ProviderType.I_REALTIME_PROVIDER, keyNamePath, listener.id)
    }

    // Expiry events of other types are ignored, and an event for this type sends Clear. The job is
    // launched in this scope, so it stops with the flow.
    expiredEventManageUseCase()
        .filter { it.value == typeKClass }
        .onEach { consumer.onReceive(Clear) }
        .launchIn(this)

    // Suspends until the collector cancels or the channel closes. callbackFlow requires this call
    // and fails without it.
    awaitClose {
        listeners.forEach { listener ->
            UnsubscribeUseCase(repository)(listener, key, ProviderType.I_REALTIME_PROVIDER, keyNamePath, listener.id)
        }
        // Reset goes to the consumer only after every listener has been unsubscribed.
        consumer.onReceive(Reset)
    }
}.map { calculationMap ->
    // Only the ids that have a calculation yet.
    calculationMap.mapNotNull { (id, calculation) -> calculation?.let { id to it } }.toMap()
}
