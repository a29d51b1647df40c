/*
 * Turns per-stock warrant order pushes into one stream of five-level bid and ask snapshots for the
 * requested stock ids. Each stock id gets one shared, reference-counted stream kept in
 * subscriptionMap. Subscribing to that stream registers a listener with the entrust repository,
 * and disposing its last subscriber unregisters the listener. The listener writes snapshots into
 * cachedProcessor, a copy-on-write map guarded by cacheMutex, and getData maps that map back to a
 * list in the caller's id order. An expiry event stream clears the map, and getData merges all
 * these sources so values reach the caller only from the cache while the other sources keep
 * subscriptions alive and carry errors.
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
import com.privovio.publicfeature.additionalinformation.warrantentrust.WarrantEntrust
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
 * The constructor parameter is used only to build the subscribe and unsubscribe use cases below,
 * so it is not kept as a field.
 */
internal class WarrantUnexecutedOrderRepositoryImpl(
    stockEntrustRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
) : UnexecutedOrderRepository {

    companion object {
        /**
         * Gates logDebugMessage. While it is false nothing is logged, though the interpolated
         * message strings at the call sites are still built.
         */
        private const val DEBUG = false
        /**
         * Resolved on first use to the class's simple name.
         */
        private val TAG by lazy { WarrantUnexecutedOrderRepositoryImpl::class.java.simpleName }
    }

    /**
     * Scope for cache writes. Dispatchers.Default moves map rebuilding off the thread that
     * delivers listener callbacks. SupervisorJob keeps one failed update coroutine from cancelling
     * the scope, which would stop every later update.
     */
    private val computeScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Holds one shared stream per stock id, so several getData calls for the same id share a
     * single repository subscription. All access is synchronized on the map itself, and doFinally
     * removes an entry when its stream is torn down.
     */
    private val subscriptionMap: MutableMap<String, Flowable<List<RepositoryUnexecutedOrder>>> =
        mutableMapOf()
    /**
     * Serializes the read-modify-write of cachedProcessor's value. Without it, two coroutines
     * could read the same map and add different stocks, and the later offer would drop the other's
     * entry.
     */
    private val cacheMutex = Mutex()
    /**
     * Latest snapshot per stock id. It starts as an empty map so tickSubscription emits as soon as
     * it is subscribed. Every update replaces the whole map with a new immutable copy rather than
     * mutating the current one.
     */
    private val cachedProcessor: BehaviorProcessor<Map<String, RepositoryUnexecutedOrder>> =
        BehaviorProcessor.createDefault(emptyMap())

    /**
     * Built over the same repository instance as the unsubscribe use case below, so registration
     * and removal act on one source.
     */
    private val stockEntrustSubscribeUseCase = GetTargetAfterSubscribeTargetUseCase(
        subscribeUseCase = SubscribeUseCase(stockEntrustRepository),
        getTargetUseCase = GetTargetUseCase(stockEntrustRepository)
    )
    private val stockEntrustUnsubscribeUseCase = UnsubscribeUseCase(stockEntrustRepository)

    /**
     * Passed unchanged to both the subscribe call and the unsubscribe call for every stock id.
     */
    private val keyNamePath = listOf("Commodity", "CommKey")

    /**
     * 監聽Expired事件，並清空快取
     */
    private val eventTypeInvalidSubscription: Flowable<List<RepositoryUnexecutedOrder>> by lazy {
        // Bridges the expired-event flow for WarrantEntrust into RxJava. trySend hands each event
        // on without suspending the collector.
        rxFlowable {
            expiredEventManageUseCase(WarrantEntrust::class).collect {
                trySend(it)
            }
        }.doOnNext {
            // The clear runs on computeScope under cacheMutex, so it cannot land between an
            // update's read of the map and its write. An update that read the old map finishes
            // first and is then wiped, and an update that starts later sees the empty map.
            computeScope.launch {
                cacheMutex.withLock {
                    // Once the map is empty, tickSubscription maps every requested id to a
                    // placeholder until new data arrives, unless that list equals the one it
                    // emitted last.
                    cachedProcessor.offer(emptyMap())
                }
            }
        }.switchMap {
            // Emits no values downstream; this stream exists only for the side effect above.
            // share() makes every getData caller reuse one collection of the event flow, started
            // by the first subscriber and stopped when the last one leaves.
            Flowable.never<List<RepositoryUnexecutedOrder>>()
        }
            .share()
    }

    /**
     * Emits one list per cache change, with one entry for each id in the order given. A repeated
     * id resolves to the same shared stream through the map and appears twice in each emitted
     * list.
     */
    override fun getData(vararg stockIds: String): Flowable<List<RepositoryUnexecutedOrder>> {
        // Flowable.defer runs the map lookup at subscribe time, not when getData is called. A
        // stream torn down between the call and the subscription is therefore rebuilt rather than
        // reused.
        val entrustSubscriptions: List<Flowable<List<RepositoryUnexecutedOrder>>> =
            stockIds.map { stockId ->
                Flowable.defer {
                    // getOrPut is not atomic on a plain mutable map. The lock keeps two threads
                    // from creating two streams, and so two repository subscriptions, for one id,
                    // and it pairs with the removal in doFinally.
                    synchronized(subscriptionMap) {
                        subscriptionMap.getOrPut(stockId) {
                            // onError is this processor's only input in this class, so it adds a
                            // terminal signal to the shared stream and never a value.
                            val processor: PublishProcessor<List<RepositoryUnexecutedOrder>> =
                                PublishProcessor.create()
                            // Lets only the first error reach the processor; later onError
                            // callbacks are ignored.
                            val isTerminated = AtomicBoolean(false)
                            val listener = object : AdditionalInformationTargetListener {
                                override fun onInformation(information: AdditionalInformation) {
                                    // Only WarrantEntrust information is handled; any other type
                                    // falls through and is ignored. The result is stored under
                                    // this listener's stockId.
                                    when (information) {
                                        is WarrantEntrust -> {
                                            // The update is launched rather than done inline, so
                                            // the callback returns at once. Launched updates may
                                            // take the mutex in a different order from the one
                                            // they arrived in, which is why the timestamp check
                                            // below decides which data is kept.
                                            computeScope.launch {
                                                cacheMutex.withLock {
                                                    // The fallback treats a missing value as an empty
                                                    // cache.
                                                    val caches: Map<String, RepositoryUnexecutedOrder> =
                                                        cachedProcessor.value ?: emptyMap()
                                                    // Three outcomes: with no entry a fresh snapshot is
                                                    // built, an older entry is replaced, and an entry
                                                    // with the same or a later time gives null, so
                                                    // nothing is emitted.
                                                    val result = when (val data = caches[stockId]) {
                                                        null -> {
                                                            // Levels 1 to 5 map to list indices 0 to 4 on both
                                                            // sides, so bidOrder[0] holds bidPrice1 and
                                                            // bidVolume1.
                                                            RepositoryUnexecutedOrder(
                                                                stockId = information.commKey,
                                                                bidOrder = listOf(
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        information.bidPrice1,
                                                                        information.bidVolume1
                                                                    ),
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        information.bidPrice2,
                                                                        information.bidVolume2
                                                                    ),
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        information.bidPrice3,
                                                                        information.bidVolume3
                                                                    ),
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        information.bidPrice4,
                                                                        information.bidVolume4
                                                                    ),
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        information.bidPrice5,
                                                                        information.bidVolume5
                                                                    ),
                                                                ),
                                                                askOrder = listOf(
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        information.askPrice1,
                                                                        information.askVolume1
                                                                    ),
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        information.askPrice2,
                                                                        information.askVolume2
                                                                    ),
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        information.askPrice3,
                                                                        information.askVolume3
                                                                    ),
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        information.askPrice4,
                                                                        information.askVolume4
                                                                    ),
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        information.askPrice5,
                                                                        information.askVolume5
                                                                    ),
                                                                ),
                                                                updateMillis = information.timeMillis
                                                            )
                                                        }

                                                        else -> {
                                                            // Replaces only on strictly newer data. With a
                                                            // cached updateMillis of 1000, data stamped 900 or
                                                            // 1000 is dropped and data stamped 1500 replaces the
                                                            // entry.
                                                            if (data.updateMillis < information.timeMillis) {
                                                                // A full rebuild, not a merge: every level comes
                                                                // from the new data.
                                                                RepositoryUnexecutedOrder(
                                                                    stockId = information.commKey,
                                                                    bidOrder = listOf(
                                                                        RepositoryUnexecutedOrder.Order(
                                                                            information.bidPrice1,
                                                                            information.bidVolume1
                                                                        ),
                                                                        RepositoryUnexecutedOrder.Order(
                                                                            information.bidPrice2,
                                                                            information.bidVolume2
                                                                        ),
                                                                        RepositoryUnexecutedOrder.Order(
                                                                            information.bidPrice3,
                                                                            information.bidVolume3
                                                                        ),
                                                                        RepositoryUnexecutedOrder.Order(
                                                                            information.bidPrice4,
                                                                            information.bidVolume4
                                                                        ),
                                                                        RepositoryUnexecutedOrder.Order(
                                                                            information.bidPrice5,
                                                                            information.bidVolume5
                                                                        ),
                                                                    ),
                                                                    askOrder = listOf(
                                                                        RepositoryUnexecutedOrder.Order(
                                                                            information.askPrice1,
                                                                            information.askVolume1
                                                                        ),
                                                                        RepositoryUnexecutedOrder.Order(
                                                                            information.askPrice2,
                                                                            information.askVolume2
                                                                        ),
                                                                        RepositoryUnexecutedOrder.Order(
                                                                            information.askPrice3,
                                                                            information.askVolume3
                                                                        ),
                                                                        RepositoryUnexecutedOrder.Order(
                                                                            information.askPrice4,
                                                                            information.askVolume4
                                                                        ),
                                                                        RepositoryUnexecutedOrder.Order(
                                                                            information.askPrice5,
                                                                            information.askVolume5
                                                                        ),
                                                                    ),
                                                                    updateMillis = information.timeMillis
                                                                )
                                                            } else null
                                                        }
                                                    }
                                                    // A null result means stale or equal-time data.
                                                    // Skipping the offer keeps the processor from
                                                    // re-emitting an unchanged map.
                                                    result?.let {
                                                        // Copies the map, puts the one entry and freezes the
                                                        // copy, so a map that has already been emitted is
                                                        // never changed afterwards.
                                                        cachedProcessor.offer(
                                                            caches
                                                                .toMutableMap()
                                                                .apply {
                                                                    put(stockId, result)
                                                                }
                                                                .toMap()
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Takes from the batch only the first WarrantEntrust whose commKey
                                // equals this stockId. If none matches, the coroutine ends without
                                // touching the cache.
                                override fun onLatest(data: List<AdditionalInformation>) {
                                    computeScope.launch {
                                        // The search runs before the lock is taken, so the mutex
                                        // is held only for the map update.
                                        val entrust = data
                                            .filterIsInstance<WarrantEntrust>()
                                            .firstOrNull { entrust -> entrust.commKey == stockId }
                                            ?: return@launch
                                        cacheMutex.withLock {
                                            val caches: Map<String, RepositoryUnexecutedOrder> =
                                                cachedProcessor.value ?: emptyMap()
                                            // Same rule as onInformation: build when absent,
                                            // replace only when strictly newer, otherwise give
                                            // null.
                                            val result = when (val data = caches[stockId]) {
                                                null -> {
                                                    RepositoryUnexecutedOrder(
                                                        stockId = entrust.commKey,
                                                        bidOrder = listOf(
                                                            RepositoryUnexecutedOrder.Order(
                                                                entrust.bidPrice1,
                                                                entrust.bidVolume1
                                                            ),
                                                            RepositoryUnexecutedOrder.Order(
                                                                entrust.bidPrice2,
                                                                entrust.bidVolume2
                                                            ),
                                                            RepositoryUnexecutedOrder.Order(
                                                                entrust.bidPrice3,
                                                                entrust.bidVolume3
                                                            ),
                                                            RepositoryUnexecutedOrder.Order(
                                                                entrust.bidPrice4,
                                                                entrust.bidVolume4
                                                            ),
                                                            RepositoryUnexecutedOrder.Order(
                                                                entrust.bidPrice5,
                                                                entrust.bidVolume5
                                                            ),
                                                        ),
                                                        askOrder = listOf(
                                                            RepositoryUnexecutedOrder.Order(
                                                                entrust.askPrice1,
                                                                entrust.askVolume1
                                                            ),
                                                            RepositoryUnexecutedOrder.Order(
                                                                entrust.askPrice2,
                                                                entrust.askVolume2
                                                            ),
                                                            RepositoryUnexecutedOrder.Order(
                                                                entrust.askPrice3,
                                                                entrust.askVolume3
                                                            ),
                                                            RepositoryUnexecutedOrder.Order(
                                                                entrust.askPrice4,
                                                                entrust.askVolume4
                                                            ),
                                                            RepositoryUnexecutedOrder.Order(
                                                                entrust.askPrice5,
                                                                entrust.askVolume5
                                                            ),
                                                        ),
                                                        updateMillis = entrust.timeMillis
                                                    )
                                                }

                                                else -> {
                                                    // With equal timestamps the cached snapshot is kept
                                                    // and no offer is made.
                                                    if (data.updateMillis < entrust.timeMillis) {
                                                        RepositoryUnexecutedOrder(
                                                            stockId = entrust.commKey,
                                                            bidOrder = listOf(
                                                                RepositoryUnexecutedOrder.Order(
                                                                    entrust.bidPrice1,
                                                                    entrust.bidVolume1
                                                                ),
                                                                RepositoryUnexecutedOrder.Order(
                                                                    entrust.bidPrice2,
                                                                    entrust.bidVolume2
                                                                ),
                                                                RepositoryUnexecutedOrder.Order(
                                                                    entrust.bidPrice3,
                                                                    entrust.bidVolume3
                                                                ),
                                                                RepositoryUnexecutedOrder.Order(
                                                                    entrust.bidPrice4,
                                                                    entrust.bidVolume4
                                                                ),
                                                                RepositoryUnexecutedOrder.Order(
                                                                    entrust.bidPrice5,
                                                                    entrust.bidVolume5
                                                                ),
                                                            ),
                                                            askOrder = listOf(
                                                                RepositoryUnexecutedOrder.Order(
                                                                    entrust.askPrice1,
                                                                    entrust.askVolume1
                                                                ),
                                                                RepositoryUnexecutedOrder.Order(
                                                                    entrust.askPrice2,
                                                                    entrust.askVolume2
                                                                ),
                                                                RepositoryUnexecutedOrder.Order(
                                                                    entrust.askPrice3,
                                                                    entrust.askVolume3
                                                                ),
                                                                RepositoryUnexecutedOrder.Order(
                                                                    entrust.askPrice4,
                                                                    entrust.askVolume4
                                                                ),
                                                                RepositoryUnexecutedOrder.Order(
                                                                    entrust.askPrice5,
                                                                    entrust.askVolume5
                                                                ),
                                                            ),
                                                            updateMillis = entrust.timeMillis
                                                        )
                                                    } else null
                                                }
                                            }
                                            // Skips the offer for stale data, as in onInformation.
                                            result?.let {
                                                cachedProcessor.offer(
                                                    caches.toMutableMap().apply {
                                                        put(stockId, result)
                                                    }.toMap()
                                                )
                                            }
                                        }
                                    }
                                }

                                // Only logs. A failed subscription neither errors nor ends the
                                // stream, so the caller keeps seeing a placeholder for this id
                                // unless the cache already holds data for it.
                                override fun onSubscribed() {
                                    logDebugMessage("onSubscribed: $stockId")
                                }

                                override fun onSubscribeFailed() {
                                    logDebugMessage("onSubscribeFailed: $stockId")
                                }

                                // Forwards a repository error into the processor. That ends this
                                // id's shared stream and, through the merge in getData, the whole
                                // result for every caller that includes this id.
                                override fun onError(throwable: Throwable) {
                                    if (!isTerminated.getAndSet(true)) {
                                        processor.onError(throwable)
                                    }
                                }
                            }
                            // Declared before it is assigned so the doFinally lambda can compare
                            // the map entry with this exact stream instance.
                            lateinit var sharedStream: Flowable<List<RepositoryUnexecutedOrder>>
                            // never() neither emits nor completes, so the merged stream stays
                            // connected until every subscriber disposes or the processor errors.
                            // replayingShare gives all subscribers one upstream and disconnects
                            // when the last one leaves, and that disconnection runs doFinally.
                            sharedStream = Flowable.merge(
                                Flowable.never<List<RepositoryUnexecutedOrder>>()
                                    .doOnSubscribe {
                                        // Runs once per connection of the shared stream, not once
                                        // per getData subscriber.
                                        logDebugMessage("entrust doOnSubscribe: $stockId")
                                        // Builds the text of a one-element JSON array; an id X
                                        // gives ["X"].
                                        val ids = JSONArray().put(stockId).toString()
                                        // Registers the listener, so callbacks can arrive from
                                        // this point on.
                                        stockEntrustSubscribeUseCase(
                                            listener,
                                            WarrantEntrust::class.informationKey(),
                                            ProviderType.I_REALTIME_PROVIDER,
                                            keyNamePath,
                                            stockId,
                                            ids,
                                            cacheStrategy = CacheStrategy.Plus(1, TimeUnit.MINUTES)
                                        )
                                    }
                                    .doFinally {
                                        // Runs when the shared upstream completes, errors or is
                                        // disposed by its last subscriber.
                                        logDebugMessage("entrust doFinally: $stockId")
                                        // The entry is removed before unsubscribing. A getData
                                        // call arriving now builds a new stream rather than
                                        // joining the one being torn down. A newer stream's
                                        // entry is kept.
                                        synchronized(subscriptionMap) {
                                            if (subscriptionMap[stockId] === sharedStream) {
                                                subscriptionMap.remove(stockId)
                                            }
                                        }
                                        // Passes the same listener, key, provider and path as the
                                        // subscribe call, so it removes that exact registration.
                                        stockEntrustUnsubscribeUseCase(
                                            listener,
                                            WarrantEntrust::class.informationKey(),
                                            ProviderType.I_REALTIME_PROVIDER,
                                            keyNamePath,
                                            stockId
                                        )
                                    },
                                processor
                            ).replayingShare()
                            // This instance is what getOrPut stores and what later lookups for the
                            // id return.
                            sharedStream
                        }
                    }
                }
            }

        // The only source in the merged result that emits values. onBackpressureLatest keeps just
        // the newest map when the downstream is slow, since each map supersedes the ones before
        // it. The filter drops the empty list that appears only when getData is called with no
        // ids.
        val tickSubscription = cachedProcessor
            .onBackpressureLatest()
            .map { entrust ->
                stockIds.map { stockId ->
                    entrust.getOrElse(stockId) {
                        // An id with no cached data gets a placeholder built from the id alone.
                        // For example, ids A and B with a cache of {A: x} give [x, placeholder for
                        // B].
                        RepositoryUnexecutedOrder(stockId = stockId)
                    }
                }
            }
            .filter { it.isNotEmpty() }
            .distinctUntilChanged()

        // Subscribes to every source at once: maxConcurrency equals the list size, so no source
        // waits in a queue, and delayErrors false lets the first error end the result straight
        // away. For two ids the list holds four sources.
        return listOf(
            *entrustSubscriptions.toTypedArray(),
            eventTypeInvalidSubscription,
            tickSubscription
        ).let { list ->
            Flowable.fromIterable(list).flatMap(
                Functions.identity<Flowable<List<RepositoryUnexecutedOrder>>>(),
                false,
                list.size,
                list.size
            )
        }
    }

    /**
     * Writes to the Android log under TAG, but only while DEBUG is true.
     */
    private fun logDebugMessage(message: String) {
        if (!DEBUG) return
        Log.d(TAG, message)
    }
}
