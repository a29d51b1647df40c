/*
 * Streams the five-level bid and ask orders of odd-lot stocks, keyed by stock id, as one list per
 * getData call. Each requested id gets a shared, ref-counted realtime subscription kept in
 * subscriptionMap: the first subscriber subscribes it and the last cancel unsubscribes it and
 * drops the entry. Listener callbacks run on computeScope and write into one shared
 * cachedProcessor map under cacheMutex, and only strictly newer timestamps replace a record.
 * Callers read through that cache, not through the subscription streams, which carry only errors.
 * A data-source expiry event empties the cache for every caller.
 */
package com.privovio.publicfeature.unexecutedorder.repository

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
import com.privovio.publicfeature.additionalinformation.sporadicstockentrust.SporadicStockEntrust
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
 * 零股商品的委託狀態資料源
 *
 * @see UnexecutedOrderRepository
 */
class OddLotUnexecutedOrderRepositoryImpl internal constructor(
    stockEntrustRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) : UnexecutedOrderRepository {
    /**
     * Listener callbacks and expiry events launch their cache writes here on the Default
     * dispatcher. The SupervisorJob keeps one failed coroutine from cancelling the scope and the
     * later writes.
     */
    private val computeScope = CoroutineScope(
        context = Dispatchers.Default + SupervisorJob()
    )

    /**
     * key: stock id, value: shared Flowable of that stock's subscription
     */
    private val subscriptionMap: MutableMap<String, Flowable<List<RepositoryUnexecutedOrder>>> =
        mutableMapOf()
    /**
     * Serializes every read-modify-write of cachedProcessor. Without it, two stocks updating at
     * once could both read the same old map, and the second offer would erase the first stock's
     * new entry.
     */
    private val cacheMutex = Mutex()
    /**
     * Latest record per stock id, shared by all getData calls. It starts as an empty map, so a new
     * subscriber gets an immediate value. Every write replaces the whole map with a new copy
     * rather than mutating it.
     */
    private val cachedProcessor =
        BehaviorProcessor.createDefault<Map<String, RepositoryUnexecutedOrder>>(mapOf())

    /**
     * Used in subscribeFlowable's doOnSubscribe with the listener, key, provider type, keyNamePath
     * and stock id.
     */
    private val stockEntrustSubscribeUseCase = GetTargetAfterSubscribeTargetUseCase(
        subscribeUseCase = SubscribeUseCase(stockEntrustRepository),
        getTargetUseCase = GetTargetUseCase(stockEntrustRepository)
    )
    /**
     * Called in doFinally with the same listener, key, provider type, keyNamePath and stock id
     * that were used to subscribe.
     */
    private val stockEntrustUnsubscribeUseCase = UnsubscribeUseCase(
        repository = stockEntrustRepository
    )

    /**
     * Clears the cache whenever the data source expires; emits no data itself.
     */
    private val eventTypeInvalidSubscription: Flowable<List<RepositoryUnexecutedOrder>> by lazy {
        // Turns the suspending expiry stream into a Flowable; it is built once and shared by every
        // getData result.
        rxFlowable<Unit> {
            expiredEventManageUseCase(SporadicStockEntrust::class).collect {
                // trySend does not suspend, so if the channel cannot take an event right away,
                // that event is dropped instead of blocking the collector.
                trySend(it)
            }
        }
            .doOnNext {
                // Resetting to an empty map makes every active getData stream re-emit its ids as
                // placeholder records until fresh data arrives.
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
     * The same list is passed to subscribe and unsubscribe, so both calls use matching arguments.
     */
    private val keyNamePath = listOf("Commodity", "CommKey")

    /**
     * 零股商品的委託狀態資料源
     *
     * @param stockIds 股票代號
     * @return [RepositoryUnexecutedOrder]
     */
    override fun getData(vararg stockIds: String): Flowable<List<RepositoryUnexecutedOrder>> {
        // Builds one lazy stream per requested id. For duplicate ids, each gets its own entry
        // here, but they resolve to the same map entry.
        val subscriptionFlowableList = stockIds.map { stockId ->
            return@map Flowable.defer<List<RepositoryUnexecutedOrder>> {
                // The lookup and insert run at subscribe time inside defer, not when getData is
                // called. This way a resubscribe after a teardown builds a new subscription
                // instead of getting a finished one. The lock is shared with doFinally.
                synchronized(subscriptionMap) {
                    return@defer subscriptionMap[stockId] ?: kotlin.run {
                        // This processor never receives data. Only listener errors are pushed into
                        // it, so they reach the merged stream.
                        val processor = PublishProcessor.create<List<RepositoryUnexecutedOrder>>()
                        // Makes sure only the first onError reaches the processor. A
                        // PublishProcessor that has already terminated cannot take a second
                        // terminal event.
                        val isTerminated = AtomicBoolean(false)
                        val listener: AdditionalInformationTargetListener =
                            object : AdditionalInformationTargetListener {
                                // Errors the merged stream, which cancels subscribeFlowable and so
                                // runs its doFinally cleanup.
                                override fun onError(throwable: Throwable) {
                                    if (isTerminated.getAndSet(true) == false) {
                                        processor.onError(throwable)
                                    }
                                }

                                // Pushed updates are written into the shared cache. The write is
                                // kept only if its timeMillis is strictly newer than the stored
                                // updateMillis: with a stored 1000, an update at 1000 is dropped
                                // and one at 1001 replaces it.
                                override fun onInformation(information: AdditionalInformation) {
                                    // Information of any other type is ignored. The record is
                                    // filed under this listener's stockId, and its stockId field
                                    // is taken from commKey.
                                    val sporadicStockEntrust = (information as? SporadicStockEntrust)
                                        ?: return

                                    // Each update is a separate coroutine. The mutex keeps the
                                    // writes from interleaving, but their launch order does not
                                    // decide which one wins; the timestamp check does.
                                    computeScope.launch {
                                        cacheMutex.withLock {
                                            // Read inside the lock, so the copy below starts from
                                            // the latest committed map.
                                            val previousData = cachedProcessor.value ?: mapOf()
                                            val exist = previousData[stockId]
                                            if (exist == null || exist.updateMillis < sporadicStockEntrust.timeMillis) {
                                                // Levels 1 to 5 become list indexes 0 to 4 of
                                                // bidOrder and askOrder, so bidPrice1 ends up at
                                                // bidOrder[0].
                                                cachedProcessor.offer(
                                                    previousData.toMutableMap().apply {
                                                        put(
                                                            stockId,
                                                            RepositoryUnexecutedOrder(
                                                                stockId = sporadicStockEntrust.commKey,
                                                                bidOrder = listOf(
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        price = sporadicStockEntrust.bidPrice1,
                                                                        volume = sporadicStockEntrust.bidVolume1
                                                                    ),
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        price = sporadicStockEntrust.bidPrice2,
                                                                        volume = sporadicStockEntrust.bidVolume2
                                                                    ),
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        price = sporadicStockEntrust.bidPrice3,
                                                                        volume = sporadicStockEntrust.bidVolume3
                                                                    ),
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        price = sporadicStockEntrust.bidPrice4,
                                                                        volume = sporadicStockEntrust.bidVolume4
                                                                    ),
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        price = sporadicStockEntrust.bidPrice5,
                                                                        volume = sporadicStockEntrust.bidVolume5
                                                                    )
                                                                ),
                                                                askOrder = listOf(
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        price = sporadicStockEntrust.askPrice1,
                                                                        volume = sporadicStockEntrust.askVolume1
                                                                    ),
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        price = sporadicStockEntrust.askPrice2,
                                                                        volume = sporadicStockEntrust.askVolume2
                                                                    ),
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        price = sporadicStockEntrust.askPrice3,
                                                                        volume = sporadicStockEntrust.askVolume3
                                                                    ),
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        price = sporadicStockEntrust.askPrice4,
                                                                        volume = sporadicStockEntrust.askVolume4
                                                                    ),
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        price = sporadicStockEntrust.askPrice5,
                                                                        volume = sporadicStockEntrust.askVolume5
                                                                    )
                                                                ),
                                                                updateMillis = sporadicStockEntrust.timeMillis
                                                            )
                                                        )
                                                    }.toMap()
                                                )
                                            }
                                        }
                                    }
                                }

                                // Snapshot callback: out of the batch, only the first
                                // SporadicStockEntrust whose commKey equals this stockId is used.
                                // The same newer-timestamp rule as onInformation then applies.
                                override fun onLatest(data: List<AdditionalInformation>) {
                                    computeScope.launch {
                                        // If the batch holds no match, the coroutine ends before
                                        // taking the lock and the cache is left unchanged.
                                        val sporadicStockEntrust = data
                                            .filterIsInstance<SporadicStockEntrust>()
                                            .firstOrNull { it.commKey == stockId }
                                            ?: return@launch

                                        cacheMutex.withLock {
                                            val previousData = cachedProcessor.value ?: mapOf()
                                            val exist = previousData[stockId]
                                            if (exist == null || exist.updateMillis < sporadicStockEntrust.timeMillis) {
                                                cachedProcessor.offer(
                                                    previousData.toMutableMap().apply {
                                                        put(
                                                            stockId,
                                                            RepositoryUnexecutedOrder(
                                                                stockId = sporadicStockEntrust.commKey,
                                                                bidOrder = listOf(
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        price = sporadicStockEntrust.bidPrice1,
                                                                        volume = sporadicStockEntrust.bidVolume1
                                                                    ),
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        price = sporadicStockEntrust.bidPrice2,
                                                                        volume = sporadicStockEntrust.bidVolume2
                                                                    ),
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        price = sporadicStockEntrust.bidPrice3,
                                                                        volume = sporadicStockEntrust.bidVolume3
                                                                    ),
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        price = sporadicStockEntrust.bidPrice4,
                                                                        volume = sporadicStockEntrust.bidVolume4
                                                                    ),
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        price = sporadicStockEntrust.bidPrice5,
                                                                        volume = sporadicStockEntrust.bidVolume5
                                                                    )
                                                                ),
                                                                askOrder = listOf(
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        price = sporadicStockEntrust.askPrice1,
                                                                        volume = sporadicStockEntrust.askVolume1
                                                                    ),
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        price = sporadicStockEntrust.askPrice2,
                                                                        volume = sporadicStockEntrust.askVolume2
                                                                    ),
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        price = sporadicStockEntrust.askPrice3,
                                                                        volume = sporadicStockEntrust.askVolume3
                                                                    ),
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        price = sporadicStockEntrust.askPrice4,
                                                                        volume = sporadicStockEntrust.askVolume4
                                                                    ),
                                                                    RepositoryUnexecutedOrder.Order(
                                                                        price = sporadicStockEntrust.askPrice5,
                                                                        volume = sporadicStockEntrust.askVolume5
                                                                    )
                                                                ),
                                                                updateMillis = sporadicStockEntrust.timeMillis
                                                            )
                                                        )
                                                    }.toMap()
                                                )
                                            }
                                        }
                                    }
                                }

                                // Only logs. The stream stays open and emits nothing new for this
                                // id, so getData keeps showing its placeholder or last cached
                                // record.
                                override fun onSubscribeFailed() {
                                    logDebugMessage("onSubscribeFailed: $stockId")
                                }

                                override fun onSubscribed() {
                                    logDebugMessage("onSubscribed: $stockId")
                                }
                            }

                        // lateinit lets doFinally compare against the merged stream, which is
                        // assigned further down. The value is always set before doFinally can run,
                        // because subscription starts only after defer returns it.
                        lateinit var dataFlowable: Flowable<List<RepositoryUnexecutedOrder>>
                        // A stream that never emits, used only for its lifecycle. Because of
                        // share, the first subscriber fires doOnSubscribe (the realtime
                        // subscribe), and the cancel of the last subscriber fires doFinally.
                        val subscribeFlowable = Flowable
                            .never<List<RepositoryUnexecutedOrder> >()
                            .doOnSubscribe {
                                logDebugMessage("entrust doOnSubscribe: $stockId")
                                // JSONArray().put(stockId).toString() serializes the id as a
                                // one-element JSON array, for example ["2330"] for id 2330.
                                stockEntrustSubscribeUseCase(
                                    listener,
                                    SporadicStockEntrust::class.informationKey(),
                                    ProviderType.I_REALTIME_PROVIDER,
                                    keyNamePath,
                                    stockId,
                                    JSONArray().put(stockId).toString(),
                                    cacheStrategy = CacheStrategy.Plus(1, TimeUnit.MINUTES)
                                )
                            }
                            .doFinally {
                                logDebugMessage("entrust doFinally: $stockId")
                                // The entry is dropped before unsubscribing so a later getData
                                // builds a fresh subscription instead of reusing this finished
                                // one. A newer stream's entry is kept.
                                synchronized(subscriptionMap) {
                                    if (subscriptionMap[stockId] === dataFlowable) {
                                        subscriptionMap.remove(stockId)
                                    }
                                }
                                // Runs after the map entry is removed, so a new getData for this
                                // id never picks up a stream whose listener has already been
                                // unsubscribed.
                                stockEntrustUnsubscribeUseCase(
                                    listener,
                                    SporadicStockEntrust::class.informationKey(),
                                    ProviderType.I_REALTIME_PROVIDER,
                                    keyNamePath,
                                    stockId
                                )
                            }
                            .share()

                        // Emits no items: subscribeFlowable never emits and processor only carries
                        // errors. It only keeps the subscription alive and forwards errors. The
                        // merge itself is not shared, but each subscriber reaches the same shared
                        // subscribeFlowable.
                        dataFlowable = Flowable
                            .merge(subscribeFlowable, processor)
                        // Stored while the lock is still held, so a concurrent getData for the
                        // same id reuses this entry instead of subscribing twice.
                        subscriptionMap[stockId] = dataFlowable
                        return@run dataFlowable
                    }
                }
            }
        }

        // Projects the shared cache onto this call's ids in request order, with a placeholder
        // built from only the id where no record exists yet. For ids A and B with only B cached,
        // it emits [placeholder A, record B]. onBackpressureLatest requests without bound from the
        // BehaviorProcessor, so its offer is not refused by this subscriber, and a slow consumer
        // keeps only the newest map. The filter drops output only when getData was called with no
        // ids. distinctUntilChanged suppresses cache changes that touch none of these ids.
        val dataFlowable = cachedProcessor
            .onBackpressureLatest()
            .map {
                stockIds.map { stockId ->
                    it[stockId] ?: RepositoryUnexecutedOrder(stockId = stockId)
                }
            }
            .filter { it.isNotEmpty() }
            .distinctUntilChanged()

        // All the streams except dataFlowable emit nothing; they are merged in so that subscribing
        // to the result starts every id subscription plus the expiry listener, and cancelling it
        // releases them all.
        val resultFlowableList = subscriptionFlowableList
            .plus(eventTypeInvalidSubscription)
            .plus(dataFlowable)
        // maxConcurrency equals the list size, so every inner stream is subscribed at once rather
        // than queued. delayErrors is false, so the first error from any id ends the whole result
        // and cancels the rest.
        return Flowable.fromIterable(resultFlowableList)
            .flatMap(Functions.identity(), false, resultFlowableList.size, resultFlowableList.size)
    }

    /**
     * Prints only when DEBUG is true. With DEBUG false as shown, it prints nothing.
     */
    private fun logDebugMessage(message: String) {
        if (DEBUG) {
            println("$TAG $message")
        }
    }

    companion object {
        private const val DEBUG = false
        /**
         * Used only as the prefix of debug messages.
         */
        private val TAG by lazy { "OddLotUnexecutedOrderRepositoryImpl" }
    }
}
