/*
 * Turns per-stock entrust updates from an additional-information repository into a stream of
 * five-level bid and ask order books. getData builds one shared upstream subscription per stock id
 * and keeps it in a synchronized map, so callers asking for the same id reuse it. Listener
 * callbacks write into one mutex-guarded BehaviorProcessor that maps stock id to its latest order.
 * Each caller's result merges that cache with the per-stock streams and an expiry watcher. The
 * per-stock streams emit no values: they hold the upstream subscription open and carry its errors,
 * and the watcher empties the cache when the data source expires.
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
import com.privovio.publicfeature.additionalinformation.stockentrust.StockEntrust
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
 * The repository is used through the constructor parameter only to build the subscribe and
 * unsubscribe use cases below; it is not kept as a field.
 */
class UnexecutedOrderRepositoryImpl(
    stockEntrustRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) : UnexecutedOrderRepository {

    companion object {
        private const val DEBUG = false
        private val TAG by lazy { UnexecutedOrderRepositoryImpl::class.java.simpleName }
    }

    /**
     * DEBUG is a compile-time false, so the branch below is dead code; the annotation silences the
     * constant-condition warning that this causes.
     */
    @Suppress("KotlinConstantConditions")
    private fun logDebugMessage(message: String) {
        if (DEBUG) {
            Log.d(TAG, message)
        }
    }

    /**
     * The SupervisorJob keeps a failure in one launched cache update from cancelling the other
     * updates running in this scope.
     */
    private val computeScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Shared entrust subscriptions by stock id.
     */
    private val subscriptionMap = mutableMapOf<String, Flowable<List<RepositoryUnexecutedOrder>>>()

    /**
     * Guards updates of [cachedProcessor].
     */
    private val cacheMutex = Mutex()
    /**
     * Holds the whole cache as one immutable map from stock id to its latest order, starting empty
     * so that new subscribers get a value at once. Updates replace the map rather than mutate it,
     * so a map already handed downstream never changes.
     */
    private val cachedProcessor =
        BehaviorProcessor.createDefault(mapOf<String, RepositoryUnexecutedOrder>())

    /**
     * Stock entrust use case.
     */
    private val stockEntrustSubscribeUseCase = GetTargetAfterSubscribeTargetUseCase(
        subscribeUseCase = SubscribeUseCase(repository = stockEntrustRepository),
        getTargetUseCase = GetTargetUseCase(repository = stockEntrustRepository)
    )
    /**
     * It is called from doFinally with the same listener, key, provider, path and id that were
     * used to subscribe.
     */
    private val stockEntrustUnsubscribeUseCase = UnsubscribeUseCase(
        repository = stockEntrustRepository
    )
    /**
     * Passed unchanged to both the subscribe and unsubscribe calls.
     */
    private val keyNamePath = listOf("Commodity", "CommKey")

    /**
     * Clears the cache whenever the stock entrust data source expires; emits nothing itself.
     */
    private val eventTypeInvalidSubscription: Flowable<List<RepositoryUnexecutedOrder>> by lazy {
        // rxFlowable bridges the coroutine stream of expiry events for StockEntrust into RxJava;
        // the shared subscription stops collecting once no getData result is subscribed.
        rxFlowable<Unit> {
            expiredEventManageUseCase(StockEntrust::class).collect {
                trySend(it)
            }
        }
            .doOnNext {
                // The cache is cleared from a coroutine so that the mutex can be taken without
                // blocking the Rx thread. Readers then see every requested id fall back to an
                // empty order until fresh data arrives.
                computeScope.launch {
                    cacheMutex.withLock {
                        cachedProcessor.offer(mapOf())
                    }
                }
            }
            .switchMap { Flowable.never<List<RepositoryUnexecutedOrder>>() }
            .share()
    }

    /**
     * Each element of the result has one order per requested id, in the order the ids were given.
     * Ids with no cached data get a default order carrying only the id. An error from any stock's
     * upstream ends the whole result.
     */
    override fun getData(vararg stockIds: String): Flowable<List<RepositoryUnexecutedOrder>> {
        // Each stock stream is wrapped in defer, so the map lookup happens on each subscription. A
        // caller that subscribes after a stream was torn down will therefore get a new stream
        // instead of a stale one.
        val sharedStockProcessors: List<Flowable<List<RepositoryUnexecutedOrder>>> = stockIds.map { stockId ->
            Flowable.defer {
                // The lock makes lookup and creation one step, so two callers asking for the same
                // id at once end up sharing one stream.
                synchronized(subscriptionMap) {
                    subscriptionMap.getOrPut(stockId) {
                        // The processor only receives errors from the listener. Merged into the
                        // shared stream, it is how upstream failures reach subscribers.
                        val processor = PublishProcessor.create<List<RepositoryUnexecutedOrder>>()
                        // Kept per stream so the processor gets at most one terminal error even if
                        // the listener reports several.
                        val isTerminated = AtomicBoolean(false)
                        // Entrust listener
                        val entrustListener = object : AdditionalInformationTargetListener {
                            override fun onError(throwable: Throwable) {
                                // Only processed once.
                                if (!isTerminated.getAndSet(true)) {
                                    processor.onError(throwable)
                                }
                            }

                            // Only StockEntrust updates change the cache; any other information
                            // type is ignored.
                            override fun onInformation(information: AdditionalInformation) {
                                when (information) {
                                    is StockEntrust -> {
                                        // The work runs on the compute scope, so launches may
                                        // finish out of order. The timestamp check below keeps an
                                        // older update from replacing a newer one.
                                        computeScope.launch {
                                            cacheMutex.withLock {
                                                // Reading the map and offering the new one both
                                                // happen under the mutex, so concurrent updates for
                                                // different ids cannot drop each other's entries.
                                                val map = cachedProcessor.value ?: emptyMap()
                                                val existed = map[stockId]
                                                // An update replaces the cached order only when its
                                                // time is strictly later. For example, a cached
                                                // updateMillis of 1000 is kept when the incoming
                                                // timeMillis is 1000, and replaced when it is 1500.
                                                // The new order takes its stockId from commKey,
                                                // while the map key stays the requested id.
                                                val remoteOrder =
                                                    if (existed == null || existed.updateMillis < information.timeMillis) {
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

                                                // When the update is not newer nothing is offered,
                                                // so subscribers see no new emission for it.
                                                if (remoteOrder != null) {
                                                    val newMapping = map.toMutableMap().apply {
                                                        this[stockId] = remoteOrder
                                                    }.toMap()
                                                    cachedProcessor.offer(newMapping)
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // The snapshot of latest data may hold entries for many keys; only the
                            // StockEntrust whose commKey equals this stream's id is used.
                            override fun onLatest(data: List<AdditionalInformation>) {
                                computeScope.launch {
                                    val stockEntrust = data
                                        .asSequence()
                                        .filterIsInstance<StockEntrust>()
                                        .find { it.commKey == stockId }
                                    // A snapshot with no matching entry leaves the cache
                                    // untouched.
                                    stockEntrust ?: return@launch

                                    cacheMutex.withLock {
                                        val map = cachedProcessor.value ?: emptyMap()
                                        val existed = map[stockId]
                                        // The same newer-timestamp rule as onInformation applies
                                        // here, so a snapshot cannot overwrite a live update that
                                        // has a later time.
                                        val remoteOrder =
                                            if (existed == null || existed.updateMillis < stockEntrust.timeMillis) {
                                                RepositoryUnexecutedOrder(
                                                    stockId = stockEntrust.commKey,
                                                    bidOrder = listOf(
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = stockEntrust.bidPrice1,
                                                            volume = stockEntrust.bidVolume1
                                                        ),
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = stockEntrust.bidPrice2,
                                                            volume = stockEntrust.bidVolume2
                                                        ),
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = stockEntrust.bidPrice3,
                                                            volume = stockEntrust.bidVolume3
                                                        ),
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = stockEntrust.bidPrice4,
                                                            volume = stockEntrust.bidVolume4
                                                        ),
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = stockEntrust.bidPrice5,
                                                            volume = stockEntrust.bidVolume5
                                                        )
                                                    ),
                                                    askOrder = listOf(
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = stockEntrust.askPrice1,
                                                            volume = stockEntrust.askVolume1
                                                        ),
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = stockEntrust.askPrice2,
                                                            volume = stockEntrust.askVolume2
                                                        ),
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = stockEntrust.askPrice3,
                                                            volume = stockEntrust.askVolume3
                                                        ),
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = stockEntrust.askPrice4,
                                                            volume = stockEntrust.askVolume4
                                                        ),
                                                        RepositoryUnexecutedOrder.Order(
                                                            price = stockEntrust.askPrice5,
                                                            volume = stockEntrust.askVolume5
                                                        )
                                                    ),
                                                    updateMillis = stockEntrust.timeMillis
                                                )
                                            } else null

                                        if (remoteOrder != null) {
                                            val newMapping = map.toMutableMap().apply {
                                                this[stockId] = remoteOrder
                                            }.toMap()
                                            cachedProcessor.offer(newMapping)
                                        }
                                    }
                                }
                            }

                            override fun onSubscribed() {
                                logDebugMessage("onSubscribed: $stockId")
                            }

                            override fun onSubscribeFailed() {
                                logDebugMessage("onSubscribeFailed: $stockId")
                            }
                        }
                        // The variable is declared before it is assigned so the doFinally block
                        // can compare the map entry with this exact stream instance by identity.
                        lateinit var sharedStream: Flowable<List<RepositoryUnexecutedOrder>>
                        // never() is the base because the stream carries no values of its own. It
                        // exists for its subscribe and finally side effects and for the errors
                        // merged in from the processor.
                        sharedStream = Flowable.never<List<RepositoryUnexecutedOrder>>()
                            .doOnSubscribe {
                                logDebugMessage("entrust doOnSubscribe: $stockId")
                                // With replayingShare, this runs once, when the first subscriber
                                // joins the shared stream, not once per caller. The parameter is
                                // given as a one-element JSON array of the id, for example
                                // ["2330"] for id 2330.
                                stockEntrustSubscribeUseCase(
                                    entrustListener,
                                    StockEntrust::class.informationKey(),
                                    ProviderType.I_REALTIME_PROVIDER,
                                    keyNamePath,
                                    stockId,
                                    JSONArray().put(stockId).toString(),
                                    cacheStrategy = CacheStrategy.Plus(1, TimeUnit.MINUTES)
                                )
                            }
                            .doFinally {
                                logDebugMessage("entrust doFinally: $stockId")
                                // The entry is removed before unsubscribing, so a concurrent
                                // getData for the same id creates a new stream rather than joining
                                // the one being torn down. A newer stream's entry is kept.
                                synchronized(subscriptionMap) {
                                    if (subscriptionMap[stockId] === sharedStream) {
                                        subscriptionMap.remove(stockId)
                                    }
                                }
                                // doFinally runs after the last subscriber leaves or after the
                                // stream errors. Either way the listener is unsubscribed with the
                                // same arguments that were used to register it.
                                stockEntrustUnsubscribeUseCase(
                                    entrustListener,
                                    StockEntrust::class.informationKey(),
                                    ProviderType.I_REALTIME_PROVIDER,
                                    keyNamePath,
                                    stockId
                                )
                            }
                            .mergeWith(processor)
                            .replayingShare()
                        sharedStream
                    }
                }
            }
        }

        // onBackpressureLatest keeps only the newest cache map when a downstream falls behind,
        // which is enough because each map is a full snapshot.
        return cachedProcessor
            .onBackpressureLatest()
            .map { datas ->
                stockIds.map { stockId ->
                    datas.getOrElse(stockId) {
                        // This placeholder is built fresh for each missing id. The later
                        // distinctUntilChanged then depends on how RepositoryUnexecutedOrder
                        // implements equals.
                        RepositoryUnexecutedOrder(stockId = stockId)
                    }
                }
            }
            .filter { it.isNotEmpty() }
            .distinctUntilChanged()
            .let {
                // The list is the stock streams first, then the expiry watcher, then the cache
                // mapping. Only the cache mapping emits values; the others add their side effects
                // and errors.
                val subscriptions = listOf(
                    *sharedStockProcessors.toTypedArray(),
                    eventTypeInvalidSubscription,
                    it
                )
                // Both maxConcurrency and the buffer size equal the number of sources, so every
                // source is subscribed at once. With delayErrors set to false, the first error
                // from any source terminates the merged result straight away.
                Flowable.fromIterable(subscriptions)
                    .flatMap(
                        Functions.identity<Flowable<List<RepositoryUnexecutedOrder>>>(),
                        false,
                        subscriptions.size,
                        subscriptions.size
                    )
            }
    }
}
