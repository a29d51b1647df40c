/*
 * Turns a list of commodity keys into a flow of maps from key to candlestick list. When the flow
 * is collected, one listener per key is subscribed on the calculation repository. All listeners
 * share one consumer, which is given a GetMultipleUseCase over the candlestick repository and the
 * flow's send callback. The subscribe calls run concurrently. If any of them fails, the ones that
 * already succeeded are unsubscribed before the error is rethrown. Closing the flow unsubscribes
 * every listener.
 */
package com.privovio.publicfeature.additionalinformation.usastockcandlestick

import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetMultipleUseCase
import com.privovio.domain_additionalinformation.usecase.SubscribeUseCase
import com.privovio.domain_additionalinformation.usecase.UnsubscribeUseCase
import com.privovio.publicfeature.additionalinformation.common.SubscribeListener
import com.privovio.publicfeature.additionalinformation.usastockcalculation.UsaStockCalculation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.withContext

class UsaStockCandleStickUseCase(
    private val calculationRepository: AdditionalInformationRepository,
    private val candleStickRepository: AdditionalInformationRepository
) {

    operator fun invoke(
        commKeys: List<String>
    ): Flow<Map<String, List<UsaStockCandlestick>>> = callbackFlow {
        // The callback cannot suspend, so it uses trySend. If the channel is full or closed, the
        // value is dropped instead of waiting.
        val listeners = subscribe(commKeys, this) { trySend(it) }
        // Keeps the producer alive until the collector stops. Only then are the listeners
        // unsubscribed.
        awaitClose { unsubscribe(listeners) }
    }

    private suspend fun subscribe(
        commodityIds: List<String>,
        scope: CoroutineScope,
        onLatest: (Map<String, List<UsaStockCandlestick>>) -> Unit
    ): List<SubscribeListener> {
        val subscribeUseCase = SubscribeUseCase(calculationRepository)
        val consumer = UsaStockCandleStickConsumer(
            getMultipleUseCase = GetMultipleUseCase(candleStickRepository),
            onLatest = onLatest,
            scope = scope,
            initKeys = commodityIds
        )
        // Records only the listeners whose subscribe call returned, so the failure path knows what
        // to undo. Access is synchronized because the async blocks may run on different threads.
        val subscribed = mutableListOf<SubscribeListener>()
        val deferreds = commodityIds.map { id ->
            val listener = SubscribeListener(
                id = id,
                typeKClass = UsaStockCalculation::class,
                keyNamePath = UsaStockCalculation.KEY_NAME_PATH,
                scope = scope,
                consumer = consumer
            )
            // Each key gets its own async child of the flow's scope, so all subscriptions proceed
            // at once.
            scope.async {
                subscribeUseCase.invoke(
                    listener = listener,
                    key = UsaStockCalculation::class.informationKey(),
                    providerType = ProviderType.I_REALTIME_PROVIDER,
                    keyNamePath = UsaStockCalculation.KEY_NAME_PATH,
                    value = id
                )
                // Added only after invoke returns without throwing, so a failed key is never
                // rolled back.
                synchronized(subscribed) { subscribed.add(listener) }
                listener
            }
        }
        // awaitAll keeps the order of commodityIds in the returned list.
        return try {
            deferreds.awaitAll()
        } catch (e: Throwable) {
            // Under NonCancellable, every async is waited for even while the caller is being
            // cancelled. This way the subscribed list is final before the rollback reads it.
            withContext(NonCancellable) { deferreds.joinAll() }
            unsubscribe(synchronized(subscribed) { subscribed.toList() })
            throw e
        }
    }

    internal fun unsubscribe(list: List<SubscribeListener>) {
        // Rebuilds each key from the listener's own stored type, key path and id, not from the
        // constants.
        val unsubscribeUseCase = UnsubscribeUseCase(calculationRepository)
        list.forEach { listener ->
            unsubscribeUseCase.invoke(
                listener = listener,
                key = listener.typeKClass.informationKey(),
                providerType = ProviderType.I_REALTIME_PROVIDER,
                keyNamePath = listener.keyNamePath,
                value = listener.id
            )
        }
    }
}
