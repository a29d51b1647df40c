/*
 * Serves live unexecuted-order data for virtual stocks, keyed by stock id, with five bid and five
 * ask levels each, from a realtime additional-information provider. Each requested stock id gets
 * one shared stream, kept in subscriptionMap, whose subscription holds the provider subscription
 * open and which forwards provider errors; it emits no data itself. Provider callbacks write order
 * snapshots into one BehaviorProcessor that holds an immutable map of the latest entry per stock,
 * on a coroutine scope under a mutex. getData maps each emission of that map into a list ordered
 * like its arguments, and a data-source-expired event resets the map to empty.
 */
package com.privovio.publicfeature.unexecutedorder.repository

import android.util.Log
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.AdditionalInformationTargetListener
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetTargetAfterSubscribeTargetUseCase
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.domain_additionalinformation.usecase.SubscribeUseCase
import com.privovio.domain_additionalinformation.usecase.UnsubscribeUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.privovio.publicfeature.additionalinformation.preopen.virtualstockentrust.VirtualStockEntrust
import com.jakewharton.rx.replayingShare
import io.reactivex.Flowable
import io.reactivex.internal.functions.Functions
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.rxFlowable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray

/**
 * 虛擬股票即時未成交委託 Repository 實作
 */
class VirtualStockUnexecutedOrderRepositoryImpl(
    stockEntrustRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) : UnexecutedOrderRepository {

    /**
     * Scope.
     *
     * Process [cachedProcessor].
     */
    private val computeScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Key: [RepositoryUnexecutedOrder.stockId]
     */
    private val subscriptionMap = mutableMapOf<String, Flowable<List<RepositoryUnexecutedOrder>>>()

    /**
     * Serializes every read-modify-write of cachedProcessor; callbacks launch separate coroutines
     * on Dispatchers.Default, and without the lock two of them could read the same snapshot and
     * each offer a map holding only its own change, losing the other.
     */
    private val cacheMutex = Mutex()

    /**
     * Key: [RepositoryUnexecutedOrder.stockId]
     */
    private val cachedProcessor =
        BehaviorProcessor.createDefault<Map<String, RepositoryUnexecutedOrder>>(mapOf())

    /**
     * 委託資料訂閱 UseCase
     */
    private val stockEntrustSubscribeUseCase = GetTargetAfterSubscribeTargetUseCase(
        SubscribeUseCase(stockEntrustRepository),
        GetTargetUseCase(stockEntrustRepository)
    )

    /**
     * 委託資料取消訂閱 UseCase
     */
    private val stockEntrustUnsubscribeUseCase = UnsubscribeUseCase(stockEntrustRepository)

    /**
     * 委託資料 class 裡有 Json 字串屬性的 Key Name
     */
    private val keyNamePath = listOf("Commodity", "CommKey")

    /**
     * Built once and shared by every getData result, so the expired-event flow is collected once
     * while any result is subscribed.
     */
    private val eventTypeInvalidSubscription by lazy {
        // Bridges the coroutine flow of expired events for VirtualStockEntrust into a Flowable,
        // pushing each event downstream as it is collected.
        rxFlowable { expiredEventManageUseCase(VirtualStockEntrust::class).collect { trySend(it) } }
            .doOnNext {
                // The reset runs in its own coroutine so it takes the same mutex as the listener
                // updates and cannot interleave with a half-finished update.
                computeScope.launch {
                    cacheMutex.withLock {
                        // An empty map makes every getData result emit placeholder orders, built
                        // from the stock id alone, for all of its requested ids.
                        cachedProcessor.offer(mapOf())
                    }
                }
            }.switchMap {
                // Swallows each event so this stream never emits items into the merged result, yet
                // stays subscribed to keep receiving later events.
                Flowable.never<List<RepositoryUnexecutedOrder>>()
            }.share()
    }

    /**
     * Merges one lifecycle stream per stock id, the shared expired-event stream and the cache view
     * into one Flowable. Items come only from the cache view; the other streams contribute side
     * effects and errors. Subscribing starts the provider subscriptions for ids not yet active,
     * and cancelling ends them once no other subscriber holds them.
     */
    override fun getData(vararg stockIds: String): Flowable<List<RepositoryUnexecutedOrder>> {
        val targetFlowable = stockIds.map { stockId ->
            val flowable = Flowable.defer {
                synchronized(subscriptionMap) {
                    subscriptionMap[stockId] ?: run {
                        // Receives only onError from the listener, which lets provider failures
                        // terminate the merged stream.
                        val flowable = PublishProcessor.create<List<RepositoryUnexecutedOrder>>()
                        // Guards the processor so that at most one error is ever pushed into it,
                        // however many times the provider reports one.
                        val isTerminated = AtomicBoolean(false)
                        val listener =
                            object : AdditionalInformationTargetListener {
                                override fun onError(throwable: Throwable) {
                                    if (!isTerminated.getAndSet(true)) {
                                        flowable.onError(throwable)
                                    }
                                }

                                override fun onInformation(information: AdditionalInformation) {
                                    // Callbacks carrying any other information type are ignored.
                                    if (information !is VirtualStockEntrust) return
                                    computeScope.launch {
                                        cacheMutex.withLock {
                                            val newCachedMap =
                                                cachedProcessor.value ?: mapOf()
                                            // The cached entry is replaced only when none exists
                                            // or the incoming timeMillis is strictly newer; with a
                                            // cached updateMillis of 1000, an update at 1000 is
                                            // dropped and one at 1001 is stored.
                                            val oldCache = newCachedMap[stockId]
                                            val task = if (oldCache == null ||
                                                oldCache.updateMillis < information.timeMillis
                                            ) {
                                                // Copies the five bid levels and five ask levels in
                                                // order 1 to 5, and keeps timeMillis as updateMillis
                                                // for the next freshness comparison.
                                                RepositoryUnexecutedOrder(
                                                    stockId = information.commKey,
                                                    bidOrder = listOf(
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = information.bidPrice1,
                                                            volume = information.bidVolume1
                                                        ),
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = information.bidPrice2,
                                                            volume = information.bidVolume2
                                                        ),
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = information.bidPrice3,
                                                            volume = information.bidVolume3
                                                        ),
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = information.bidPrice4,
                                                            volume = information.bidVolume4
                                                        ),
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = information.bidPrice5,
                                                            volume = information.bidVolume5
                                                        )
                                                    ),
                                                    askOrder = listOf(
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = information.askPrice1,
                                                            volume = information.askVolume1
                                                        ),
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = information.askPrice2,
                                                            volume = information.askVolume2
                                                        ),
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = information.askPrice3,
                                                            volume = information.askVolume3
                                                        ),
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = information.askPrice4,
                                                            volume = information.askVolume4
                                                        ),
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = information.askPrice5,
                                                            volume = information.askVolume5
                                                        )
                                                    ),
                                                    updateMillis = information.timeMillis
                                                )
                                            } else null

                                            // The map is copied, changed and offered as a new
                                            // read-only snapshot, so the map an observer already
                                            // received is never changed afterwards.
                                            if (task != null) {
                                                val buffCache = newCachedMap.toMutableMap()
                                                buffCache[stockId] = task
                                                cachedProcessor.offer(buffCache.toMap())
                                            }
                                        }
                                    }
                                }

                                // Handles a batch of latest values: only the first
                                // VirtualStockEntrust whose commKey equals this stream's stock id
                                // is used, and if none matches nothing changes. The filtering runs
                                // before the lock, which is held only for the read-modify-write.
                                override fun onLatest(data: List<AdditionalInformation>) {
                                    computeScope.launch {
                                        // 取第一筆符合的資料即可.
                                        val information = data.filterIsInstance<VirtualStockEntrust>().firstOrNull { it.commKey == stockId } ?: return@launch
                                        cacheMutex.withLock {
                                            val newCachedMap =
                                                cachedProcessor.value ?: mapOf()
                                            val oldCache = newCachedMap[stockId]
                                            val task = if (oldCache == null ||
                                                oldCache.updateMillis < information.timeMillis
                                            ) {
                                                RepositoryUnexecutedOrder(
                                                    stockId = information.commKey,
                                                    bidOrder = listOf(
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = information.bidPrice1,
                                                            volume = information.bidVolume1
                                                        ),
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = information.bidPrice2,
                                                            volume = information.bidVolume2
                                                        ),
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = information.bidPrice3,
                                                            volume = information.bidVolume3
                                                        ),
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = information.bidPrice4,
                                                            volume = information.bidVolume4
                                                        ),
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = information.bidPrice5,
                                                            volume = information.bidVolume5
                                                        )
                                                    ),
                                                    askOrder = listOf(
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = information.askPrice1,
                                                            volume = information.askVolume1
                                                        ),
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = information.askPrice2,
                                                            volume = information.askVolume2
                                                        ),
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = information.askPrice3,
                                                            volume = information.askVolume3
                                                        ),
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = information.askPrice4,
                                                            volume = information.askVolume4
                                                        ),
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = information.askPrice5,
                                                            volume = information.askVolume5
                                                        )
                                                    ),
                                                    updateMillis = information.timeMillis
                                                )
                                            } else null

                                            if (task != null) {
                                                val buffCache = newCachedMap.toMutableMap()
                                                buffCache[stockId] = task
                                                cachedProcessor.offer(buffCache.toMap())
                                            }
                                        }
                                    }
                                }

                                // Subscribe failures are only logged here; they do not error the
                                // stream.
                                override fun onSubscribeFailed() {
                                    logDebugMessage("onSubscribeFailed: $stockId")
                                }

                                override fun onSubscribed() {
                                    logDebugMessage("onSubscribed: $stockId")
                                }
                            }

                        // Never emits or completes; it exists only to hang the provider subscribe
                        // and unsubscribe calls on its subscription and termination.
                        val entrustFlowable = Flowable.never<List<RepositoryUnexecutedOrder>>()
                        // Assigned inside also before the deferred call returns, so it is set
                        // before any subscriber can reach doFinally.
                        lateinit var sharedStream: Flowable<List<RepositoryUnexecutedOrder>>
                        // The merged stream terminates with an error if the processor errors;
                        // otherwise it stays open until every subscriber cancels. replayingShare
                        // shares one upstream subscription among all subscribers and disconnects
                        // when the last one leaves.
                        Flowable.merge(
                            entrustFlowable.doOnSubscribe {
                                logDebugMessage("entrust doOnSubscribe: $stockId")
                                // The condition is a JSON array holding just this stock id, for
                                // example ["A1"] for stock id A1.
                                val condition = JSONArray().put(stockId).toString()
                                // Subscribes the listener for VirtualStockEntrust data on the
                                // realtime provider for this stock id.
                                stockEntrustSubscribeUseCase(
                                    listener,
                                    VirtualStockEntrust::class.informationKey(),
                                    ProviderType.I_REALTIME_PROVIDER,
                                    keyNamePath,
                                    stockId,
                                    condition,
                                    cacheStrategy = CacheStrategy.Plus(1, TimeUnit.MINUTES)
                                )
                            }.doFinally {
                                // Runs on error or when the shared upstream is cancelled because
                                // the last subscriber left; afterwards the id must be removed so
                                // the next getData builds a fresh stream.
                                logDebugMessage("entrust doFinally: $stockId")
                                synchronized(subscriptionMap) {
                                    // Removes the entry only if it is still this stream, so a
                                    // finishing old stream cannot evict a newer stream registered
                                    // under the same id.
                                    if (subscriptionMap[stockId] === sharedStream) {
                                        subscriptionMap.remove(stockId)
                                    }
                                }
                                // Detaches the same listener instance that was subscribed, with
                                // the same key, provider and path.
                                stockEntrustUnsubscribeUseCase(
                                    listener,
                                    VirtualStockEntrust::class.informationKey(),
                                    ProviderType.I_REALTIME_PROVIDER,
                                    keyNamePath,
                                    stockId
                                )
                            },
                            flowable
                        ).replayingShare().also {
                            // Stored both for the identity check in doFinally and in the map for
                            // reuse by later subscribers.
                            sharedStream = it
                            subscriptionMap[stockId] = it
                        }
                    }
                }
            }
            // Each element is the deferred per-stock stream; the expired-event stream and the
            // cache view are appended after them.
            flowable
        } + eventTypeInvalidSubscription +
                cachedProcessor.onBackpressureLatest()
                    .map { cacheData ->
                        stockIds.map {
                            // Stocks with no cached entry yet appear as an entry built from the id
                            // alone, so the list always has one element per requested id, in
                            // argument order; with no ids the list is empty and filtered out
                            // below.
                            cacheData[it] ?: RepositoryUnexecutedOrder(it)
                        }
                    }
                    .filter { it.isNotEmpty() }
                    .distinctUntilChanged()
        // Subscribes to all inner streams at once, since maxConcurrency equals their count (the
        // stock ids plus two). Errors are not delayed, so the first inner error ends the whole
        // result. The cache view requests through onBackpressureLatest, which keeps it from
        // lacking demand when cachedProcessor offers a new map.
        return Flowable.fromIterable(targetFlowable)
            .flatMap(
                Functions.identity<Flowable<List<RepositoryUnexecutedOrder>>>(),
                false,
                targetFlowable.size,
                targetFlowable.size
            )
    }

    /**
     * Logs only when DEBUG is true; with DEBUG false the call does nothing.
     */
    @Suppress("UNUSED_PARAMETER", "EmptyMethod")
    private fun logDebugMessage(message: String) {
        if (DEBUG) {
            Log.d(TAG, message)
        }
    }

    companion object {
        /**
         * Compile-time switch that turns on the listener and lifecycle logging in logDebugMessage.
         */
        private const val DEBUG = false
        /**
         * Resolved on first use, and only reached when DEBUG is true.
         */
        private val TAG by lazy { VirtualStockUnexecutedOrderRepositoryImpl::class.java.simpleName }
    }
}
