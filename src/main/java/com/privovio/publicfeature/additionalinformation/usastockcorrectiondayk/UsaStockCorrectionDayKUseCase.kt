/*
 * Streams correction day-K data for a list of ids as a flow of maps keyed by string. Collecting
 * the flow builds one consumer and subscribes one listener per id to the real-time provider, with
 * the subscriptions running in parallel. It also clears the consumer whenever the expired-event
 * source reports this data type. Closing the flow unsubscribes every listener recorded so far and
 * then resets the consumer. The listener list is shared between the subscription coroutines and
 * unsubscribe, so each access to it goes through the same lock object.
 */
package com.privovio.publicfeature.additionalinformation.usastockcorrectiondayk

import androidx.annotation.VisibleForTesting
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.domain_additionalinformation.usecase.SubscribeUseCase
import com.privovio.domain_additionalinformation.usecase.UnsubscribeUseCase
import com.privovio.publicfeature.additionalinformation.common.SubscribeListener
import com.privovio.publicfeature.additionalinformation.common.comsumer.Clear
import com.privovio.publicfeature.additionalinformation.common.comsumer.Consumer
import com.privovio.publicfeature.additionalinformation.common.comsumer.Reset
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch

/**
 * Usa stock correction day k use case
 */
class UsaStockCorrectionDayKUseCase(
    private val repository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
) {

    fun invoke(ids: List<String>): Flow<Map<String, UsaStockCorrectionDayK>> = callbackFlow {
        // A fresh lock and list are made for each collection, so separate collectors never share
        // or unsubscribe each other's listeners.
        val listenerLockObj = Object()
        val listeners: MutableList<SubscribeListener> = arrayListOf()

        val consumer =
            UsaStockCorrectionDayKConsumer(GetTargetUseCase(repository), ids, this, this)
        subscribe(this, listeners, consumer, ids, listenerLockObj)
        // Only expiry events whose value is this class send Clear. The collection is launched in
        // the flow's own scope, so it stops when the flow closes.
        expiredEventManageUseCase()
            .filter { it.value == UsaStockCorrectionDayK::class }
            .onEach {
                consumer.onReceive(Clear)
            }
            .launchIn(this)

        // This runs when the collector cancels or the channel closes. It undoes exactly the
        // subscriptions that have finished by then.
        awaitClose {
            unsubscribe(listeners, listenerLockObj)
            consumer.onReceive(Reset)
        }
    }

    private fun subscribe(
        scope: CoroutineScope,
        listeners: MutableList<SubscribeListener>,
        consumer: Consumer,
        ids: List<String>,
        lockObj: Object,
    ) {
        // One SubscribeUseCase instance serves every id in this call.
        val subscribeUseCase = SubscribeUseCase(repository)
        // There is one Deferred per id, in id order. With an empty ids list nothing is subscribed,
        // and awaitAll returns at once.
        val deferredList =
            ArrayList<Deferred<SubscribeListener>>(ids.size).also {
                ids.forEach { id ->
                    val keyNamePath = UsaStockCorrectionDayK.KEY_NAME_PATH
                    val listener = SubscribeListener(
                        id,
                        typeKClass = UsaStockCorrectionDayK::class,
                        keyNamePath = keyNamePath,
                        scope,
                        consumer
                    )
                    it.add(
                        scope.async {
                            subscribeUseCase.invoke(
                                listener,
                                UsaStockCorrectionDayK::class.informationKey(),
                                ProviderType.I_REALTIME_PROVIDER,
                                UsaStockCorrectionDayK.KEY_NAME_PATH,
                                id
                            )
                            // Each listener is recorded as soon as its own subscription finishes,
                            // so a close before the others finish still unsubscribes it.
                            synchronized(lockObj) {
                                listeners.add(listener)
                            }
                            listener
                        }
                    )
                }
            }

        // The waiting happens in a separate coroutine, so subscribe returns without suspending the
        // flow builder.
        scope.launch {
            deferredList.awaitAll()
        }
    }

    @VisibleForTesting
    internal fun unsubscribe(listeners: MutableList<SubscribeListener>, lockObj: Object) {
        val unsubscribeUseCase = UnsubscribeUseCase(repository)
        // The list is copied under the lock and the repository calls run outside it. A
        // subscription finishing at the same time then waits only for the copy, not for the
        // unsubscribe calls.
        synchronized(lockObj) {
            listeners.toList()
        }.forEach {
            unsubscribeUseCase.invoke(
                it,
                it.typeKClass.informationKey(),
                ProviderType.I_REALTIME_PROVIDER,
                it.keyNamePath,
                it.id
            )
        }
        // Clearing leaves the list empty, so a later call has nothing left to unsubscribe.
        synchronized(lockObj) {
            listeners.clear()
        }
    }

}
