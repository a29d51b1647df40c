/*
 * Exposes realtime StockCalculation updates for a list of stock ids as a flow of maps, whose
 * emissions come from one CalculationConsumer that is given the flow's producer scope. When
 * collection starts, invoke builds that consumer, starts one subscription per id through
 * subscribe, and clears the consumer whenever an expiry event for StockCalculation arrives. Each
 * listener is added to a lock-guarded list once its subscription finishes. When the collector
 * closes, unsubscribe releases each recorded listener and the consumer is reset. All of this runs
 * on the injected dispatcher, which is Dispatchers.Default unless another is given.
 */
package com.privovio.publicfeature.additionalinformation.stockcalculation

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
import com.google.gson.Gson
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
import java.util.concurrent.TimeUnit

/**
 * 個股即時計算 (StockCalculation) 的訂閱與最新資料
 *
 * @property repository Repository
 * @property gson Gson of the app (requests are built by the repository)
 * @property expiredEventManageUseCase DataSourceExpiredEventManageUseCase
 * @property dispatcher CoroutineDispatcher
 */
class StockCalculationUseCase(
    private val repository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
    private val gson: Gson,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) {
    /**
     * Invoke
     *
     * @param commodityIds 股票代號
     * @return Flow<Map<String, StockCalculation?>>
     */
    operator fun invoke(commodityIds: List<String>): Flow<Map<String, StockCalculation?>> {
        return callbackFlow {
            // Guards subscribeListeners, which subscribe's async blocks add to while the close
            // handler may copy and clear it on another thread.
            val lock = Any()
            val subscribeListeners = mutableListOf<SubscribeListener>()

            // One consumer serves every id: target is the full requested id list, targetOf reads
            // commKey from each value, and both of its scopes are this flow's scope.
            val consumer = CalculationConsumer(
                getTargetUseCase = GetTargetUseCase(repository),
                typeKClass = StockCalculation::class,
                key = StockCalculation::class.informationKey(),
                keyNamePath = STOCK_CALCULATION_KEY_NAME_PATH,
                strategy = CacheStrategy.Plus(1, TimeUnit.SECONDS),
                target = commodityIds,
                targetOf = { it.commKey },
                scope = this,
                producerScope = this
            )
            // Returns as soon as the async jobs are started, without waiting for any subscription,
            // so collection and the expiry listener below begin while subscriptions may still be
            // pending.
            subscribe(this, commodityIds, consumer, subscribeListeners, lock)

            // Only expiry events for StockCalculation clear the consumer, and the collection stops
            // with this flow's scope.
            expiredEventManageUseCase.invoke()
                .filter { it.value == StockCalculation::class }
                .onEach { consumer.onReceive(Clear) }
                .launchIn(this)

            // Runs when the collector cancels or the channel closes; listeners are released first,
            // then the consumer receives Reset.
            awaitClose {
                unsubscribe(subscribeListeners, lock)
                consumer.onReceive(Reset)
            }
        }.flowOn(dispatcher)
    }

    /**
     * Every listener built here holds the same shared consumer, so updates for all ids reach one
     * place; the key name path is the same for subscribing and unsubscribing.
     */
    private fun subscribe(
        scope: CoroutineScope,
        stockIds: List<String>,
        consumer: CalculationConsumer<StockCalculation>,
        listeners: MutableList<SubscribeListener>,
        lockObj: Any
    ) {
        val subscribeUseCase = SubscribeUseCase(repository)
        stockIds
            .map { id ->
                val listener = SubscribeListener(
                    id = id,
                    typeKClass = StockCalculation::class,
                    keyNamePath = STOCK_CALCULATION_KEY_NAME_PATH,
                    scope = scope,
                    consumer = consumer
                )
                // Each id subscribes concurrently in its own coroutine; if subscribeUseCase
                // throws, the add below is skipped, so unsubscribe never sees that listener.
                scope.async {
                    subscribeUseCase.invoke(
                        listener = listener,
                        key = StockCalculation::class.informationKey(),
                        providerType = ProviderType.I_REALTIME_PROVIDER,
                        keyNamePath = STOCK_CALCULATION_KEY_NAME_PATH,
                        value = id
                    )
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
        // Copies the list under the lock and calls UnsubscribeUseCase outside it, so an add from a
        // still-running subscription cannot change the list during iteration; each call uses the
        // listener's own id and type key.
        synchronized(lockObj) { listeners.toList() }.forEach { listener ->
            UnsubscribeUseCase(repository)
                .invoke(
                    listener = listener,
                    key = listener.typeKClass.informationKey(),
                    providerType = ProviderType.I_REALTIME_PROVIDER,
                    keyNamePath = STOCK_CALCULATION_KEY_NAME_PATH,
                    value = listener.id
                )
        }
        // Empties the list so that a second call to unsubscribe finds nothing left to release.
        synchronized(lockObj) { listeners.clear() }
    }

}

/**
 * The key path that finds a stock's calculation: its commodity key.
 */
private val STOCK_CALCULATION_KEY_NAME_PATH = listOf("Commodity", "CommKey")
