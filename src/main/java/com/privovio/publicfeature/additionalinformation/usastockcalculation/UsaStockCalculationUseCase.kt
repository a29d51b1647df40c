/*
 * Streams UsaStockCalculation data for a list of ids as a flow of maps keyed by id. Each
 * collection opens a callback flow that builds one consumer and registers one realtime-provider
 * listener per id concurrently, recording each listener in a lock-guarded list. Expired-data
 * events for this type make the consumer clear what it holds while the subscriptions stay open.
 * When collection stops, the recorded listeners are unsubscribed, the list is emptied and the
 * consumer is reset.
 */
package com.privovio.publicfeature.additionalinformation.usastockcalculation

import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.domain_additionalinformation.usecase.SubscribeUseCase
import com.privovio.domain_additionalinformation.usecase.UnsubscribeUseCase
import com.privovio.publicfeature.additionalinformation.common.SubscribeListener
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
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 提供 UsaStockCalculation 資料的使用方法。
 *
 * @see UsaStockCalculation
 * @param repository
 * @param expiredEventManageUseCase 資料來源過期事件，收到時清除已接收的資料。
 * @param dispatcher
 */
class UsaStockCalculationUseCase(
    private val repository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    /**
     * 訂閱指定 id 的資料。
     *
     * @param ids
     * @return 每個 id 的資訊。
     */
    operator fun invoke(ids: List<String>): Flow<Map<String, UsaStockCalculation>> {
        // The block runs once per collection, so two collectors each get their own listener list,
        // lock, consumer and subscriptions.
        return callbackFlow {
            val listeners = mutableListOf<SubscribeListener>()
            val lockObj = Object()

            // The producer scope serves as both of the consumer's scopes, and this one consumer is
            // handed to every listener, so all ids feed the same consumer.
            val consumer = UsaStockCalculationConsumer(
                getTarget = GetTargetUseCase(repository = repository),
                targetIds = ids,
                scope = this,
                channelScope = this
            )
            subscribe(
                scope = this,
                ids = ids,
                consumer = consumer,
                targets = listeners,
                lockObj = lockObj
            )
            // Events for other types are filtered out; a matching event only clears the consumer
            // and does not unsubscribe or resubscribe anything.
            expiredEventManageUseCase
                .invoke()
                .filter { event ->
                    event.value == UsaStockCalculation::class
                }
                .onEach {
                    consumer.onReceive(action = Clear)
                }
                .launchIn(scope = this)

            // Runs when the collector cancels or the channel closes; the listeners are
            // unsubscribed before the consumer is reset.
            awaitClose {
                unsubscribe(targets = listeners, lockObj = lockObj)
                consumer.onReceive(action = Reset)
            }
        }.flowOn(context = dispatcher)
    }

    private fun subscribe(
        scope: CoroutineScope,
        ids: List<String>,
        consumer: UsaStockCalculationConsumer,
        targets: MutableList<SubscribeListener>,
        lockObj: Object
    ) {
        // One SubscribeUseCase is shared by all ids, while unsubscribing builds a new use case for
        // each listener.
        val subscribeUseCase = SubscribeUseCase(repository = repository)
        // Every id gets its own listener, even a duplicate: ids ["A","A"] give two subscriptions,
        // and both are later unsubscribed. An empty list subscribes nothing, but the flow still
        // stays open until it is closed.
        val deferreds = ids.map { eachId ->
            val subscribeListener = SubscribeListener(
                id = eachId,
                typeKClass = UsaStockCalculation::class,
                keyNamePath = UsaStockCalculation.KEY_NAME_PATH,
                scope = scope,
                consumer = consumer
            )
            // The per-id calls run concurrently, so the order of targets follows completion order
            // rather than the order of ids.
            scope.async {
                subscribeUseCase(
                    listener = subscribeListener,
                    key = UsaStockCalculation::class.informationKey(),
                    providerType = ProviderType.I_REALTIME_PROVIDER,
                    keyNamePath = UsaStockCalculation.KEY_NAME_PATH,
                    value = eachId
                )
                // The lock is needed because this coroutine and awaitClose may run on different
                // threads against the same list.
                synchronized(lockObj) {
                    targets.add(subscribeListener)
                }
                subscribeListener
            }
        }
        // Each listener is recorded as soon as its own subscribe call returns.
        scope.launch {
            deferreds.awaitAll()
        }
    }

    // 取消訂閱
    internal fun unsubscribe(
        targets: MutableList<SubscribeListener>,
        lockObj: Object
    ) {
        // Copying under the lock lets the repository calls below run without holding it.
        val snapshot = synchronized(lockObj) {
            targets.toList()
        }
        snapshot.forEach { subscribeListener ->
            val useCase = UnsubscribeUseCase(repository = repository)
            // The key, key path and id are read back from the listener, which carries the same
            // values that were passed when it was subscribed.
            useCase(
                listener = subscribeListener,
                key = subscribeListener.typeKClass.informationKey(),
                providerType = ProviderType.I_REALTIME_PROVIDER,
                keyNamePath = subscribeListener.keyNamePath,
                value = subscribeListener.id
            )
        }
        // Emptying the list means a second call to this method finds nothing and unsubscribes no
        // listener twice.
        synchronized(lockObj) {
            targets.clear()
        }
    }
}
