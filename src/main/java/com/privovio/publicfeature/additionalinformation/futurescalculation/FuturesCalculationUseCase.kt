/*
 * Streams the latest FuturesCalculation for each requested commodity id as a map, combining a
 * fetched snapshot with realtime updates. invoke opens a callbackFlow whose scope is both the
 * CalculationConsumer's work scope and its output channel. The consumer fetches at once, merges
 * realtime rows, and fetches again after every subscription is answered or an expiry Clear
 * arrives. subscribe registers one SubscribeListener per id in parallel and records it in a list
 * shared under a lock with unsubscribe, which releases every recorded listener when the flow
 * closes. Ids with no calculation yet are left out of each emitted map.
 */
package com.privovio.publicfeature.additionalinformation.futurescalculation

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
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * 期貨即時計算 (FuturesCalculation) 的訂閱與最新資料
 *
 * @property repository Repository
 * @property expiredEventManageUseCase DataSourceExpiredEventManageUseCase
 * @property dispatcher CoroutineDispatcher
 */
class FuturesCalculationUseCase(
    private val repository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) {
    /**
     * Invoke
     *
     * @param commodityIds 期貨代號
     * @return Flow<Map<String, FuturesCalculation>>
     */
    operator fun invoke(commodityIds: List<String>): Flow<Map<String, FuturesCalculation>> {
        // The channel carries nullable values because the consumer keeps a null slot for every id
        // until a row for it arrives; the map step below strips those slots.
        return callbackFlow<Map<String, FuturesCalculation?>> {
            // Guards subscribeListeners, which subscribe's coroutines add to while unsubscribe
            // copies and clears it.
            val lock = Any()
            val subscribeListeners = mutableListOf<SubscribeListener>()

            // Constructing the consumer starts its first fetch right away, before any subscription
            // exists; with an empty commodityIds it only sends an empty map.
            val consumer = CalculationConsumer(
                getTargetUseCase = GetTargetUseCase(repository),
                typeKClass = FuturesCalculation::class,
                key = FuturesCalculation::class.informationKey(),
                keyNamePath = FuturesCalculation.keyNamePath,
                strategy = CacheStrategy.Plus(1, TimeUnit.SECONDS),
                target = commodityIds,
                targetOf = { it.commodityId },
                scope = this,
                producerScope = this
            )
            // Subscriptions run in coroutines of this scope, so this returns before they finish; a
            // subscribe call that throws cancels this scope and ends the flow with that error.
            subscribe(this, commodityIds, consumer, subscribeListeners, lock)

            // Only expiry events for FuturesCalculation clear the consumer, and the collection stops
            // with this flow's scope.
            expiredEventManageUseCase.invoke()
                .filter { it.value == FuturesCalculation::class }
                .onEach { consumer.onReceive(Clear) }
                .launchIn(this)

            // Runs when the collector stops or the channel is closed, including when the consumer
            // closes it on an error that is not a socket retry.
            awaitClose {
                unsubscribe(subscribeListeners, lock)
                // Sent after unsubscribing; it zeroes the consumer's count of answered
                // subscriptions and cancels any fetch still running.
                consumer.onReceive(Reset)
            }
        }.map { calculationMap ->
            // Only the commodities that have a calculation yet.
            calculationMap.mapNotNull { (id, calculation) -> calculation?.let { id to it } }.toMap()
        }.flowOn(dispatcher)
    }

    private fun subscribe(
        scope: CoroutineScope,
        stockIds: List<String>,
        consumer: CalculationConsumer<FuturesCalculation>,
        listeners: MutableList<SubscribeListener>,
        lockObj: Any
    ) {
        val subscribeUseCase = SubscribeUseCase(repository)
        stockIds
            .map { id ->
                val listener = SubscribeListener(
                    id = id,
                    typeKClass = FuturesCalculation::class,
                    keyNamePath = FuturesCalculation.keyNamePath,
                    scope = scope,
                    consumer = consumer
                )
                // One coroutine per id, so the subscriptions proceed concurrently and finish in
                // any order.
                scope.async {
                    subscribeUseCase.invoke(
                        listener = listener,
                        key = FuturesCalculation::class.informationKey(),
                        providerType = ProviderType.I_REALTIME_PROVIDER,
                        keyNamePath = FuturesCalculation.keyNamePath,
                        value = id
                    )
                    // Recorded only after invoke returns, so unsubscribe sees just the
                    // subscriptions that completed.
                    synchronized(lockObj) {
                        listeners.add(listener)
                    }
                    listener
                }
            }
            .run {
                scope.launch {
                    // Each listener is recorded as soon as its own subscription finishes, so a
                    // failing subscribe fails this call while the finished ones stay recorded. An
                    // empty id list yields an empty list here.
                    awaitAll()
                }
            }
    }


    private fun unsubscribe(
        listeners: MutableList<SubscribeListener>,
        lockObj: Any
    ) {
        // The list is copied under the lock and UnsubscribeUseCase is called outside it, so the
        // lock isn't held during repository calls and a concurrent add cannot disturb the
        // iteration.
        synchronized(lockObj) { listeners.toList() }.forEach { listener ->
            UnsubscribeUseCase(repository)
                .invoke(
                    listener = listener,
                    key = listener.typeKClass.informationKey(),
                    providerType = ProviderType.I_REALTIME_PROVIDER,
                    keyNamePath = FuturesCalculation.keyNamePath,
                    value = listener.id
                )
        }
        // A later call then finds nothing left to release.
        synchronized(lockObj) { listeners.clear() }
    }

}
