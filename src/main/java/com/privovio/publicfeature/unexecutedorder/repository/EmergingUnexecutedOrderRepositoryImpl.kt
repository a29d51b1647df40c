/*
 * Provides live five-level bid and ask order data for emerging-market stocks by pairing
 * realtime-provider subscriptions with one in-memory cache shared by every getData call. For each
 * stock ID, getData builds a reference-counted stream: subscribing to it registers a listener with
 * the provider, and its end removes that listener. These per-stock streams emit no items; they
 * carry only errors and the subscription's lifetime. The listener writes each newer snapshot into
 * cachedProcessor under a mutex, and the returned stream maps that cache to one entry per
 * requested ID. An expiry event clears the whole cache.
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
import com.privovio.publicfeature.additionalinformation.emergingstockentrust.EmergingStockEntrust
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
 * 取得複數檔興櫃未成交委託資料的Repository
 */
internal class EmergingUnexecutedOrderRepositoryImpl(
    stockEntrustRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) : UnexecutedOrderRepository {

    /**
     * Holds the log tag and the switch that turns debug logging on or off.
     */
    companion object {
        /**
         * Built lazily from the class's simple name, so the reflection lookup runs only the first
         * time a message is actually logged.
         */
        private val TAG by lazy {
            EmergingUnexecutedOrderRepositoryImpl::class.java.simpleName
        }

        /**
         * A compile-time false, so logDebugMessage never calls Log.d unless this constant is
         * changed.
         */
        private const val DEBUG: Boolean = false
    }

    /**
     * 協程範圍
     */
    private val computeScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * 當前訂閱中資訊
     */
    private val subscriptionMap: MutableMap<String, Flowable<List<RepositoryUnexecutedOrder>>> = mutableMapOf()

    /**
     * cache data互斥鎖
     */
    private val cacheMutex: Mutex = Mutex()

    /**
     * cache data
     */
    private val cachedProcessor: BehaviorProcessor<Map<String, RepositoryUnexecutedOrder>> = BehaviorProcessor
        .createDefault(mapOf())

    /**
     * 訂閱後取得資料 usecase
     */
    private val stockEntrustSubscribeUseCase = GetTargetAfterSubscribeTargetUseCase(
        SubscribeUseCase(stockEntrustRepository),
        GetTargetUseCase(stockEntrustRepository)
    )

    /**
     * 取消訂閱 usecase
     */
    private val stockEntrustUnsubscribeUseCase = UnsubscribeUseCase(stockEntrustRepository)

    /**
     * 解析idname的路徑
     */
    private val keyNamePath = listOf("Commodity", "CommKey")

    /**
     * 業務邏輯：event收到失效
     */
    private val eventTypeInvalidSubscription: Flowable<List<RepositoryUnexecutedOrder>> by lazy {
        // Turns the coroutine-based expiry events for EmergingStockEntrust into a Flowable. The
        // lazy property plus share() means every getData result uses one upstream collection while
        // at least one of them is subscribed.
        rxFlowable<Unit> {
            // Only events for the EmergingStockEntrust type reach this stream, so expiry of other
            // data sources leaves this cache untouched.
            expiredEventManageUseCase.invoke(EmergingStockEntrust::class)
                .collect {
                    // Forwards each expiry event into the Flowable without suspending the
                    // collector.
                    trySend(it)
                }
        }
            .doOnNext {
                // Clears the cache in a background coroutine, so this callback does not wait for
                // the mutex.
                computeScope.launch {
                    // Takes the same lock as the listener updates, so a clear cannot land between
                    // another update's read and its write.
                    cacheMutex.withLock {
                        // After the clear, every requested ID maps to a placeholder holding only
                        // its stock ID. The next snapshot for a stock is accepted whatever its
                        // timestamp, because no cached entry remains to compare with.
                        cachedProcessor.offer(mapOf())
                    }
                }
            }
            .switchMap {
                // The stream never emits items of its own. It exists only to keep the expiry
                // collection running while the merged result is subscribed.
                Flowable.never<List<RepositoryUnexecutedOrder>>()
            }
            .share()
    }

    /**
     * @see [UnexecutedOrderRepository.getData]
     */
    override fun getData(vararg stockIds: String): Flowable<List<RepositoryUnexecutedOrder>> {

        // Each stream is wrapped in defer, so the map lookup happens at subscription time, not at
        // the getData call. Two getData calls asking for the same stock ID therefore share one
        // provider subscription while both are active.
        val entrustSubscriptions: List<Flowable<List<RepositoryUnexecutedOrder>>> = stockIds
            .map { stockId ->
                Flowable.defer {
                    // Lookup and insert happen under one lock, so two subscribers arriving
                    // together for the same ID cannot create two streams and register two
                    // listeners.
                    synchronized(this@EmergingUnexecutedOrderRepositoryImpl.subscriptionMap) {
                        // Reuses the stream already stored for this ID; a new one is built only
                        // when no entry exists.
                        this@EmergingUnexecutedOrderRepositoryImpl.subscriptionMap[stockId] ?: run {
                            // This processor only ever receives onError. It lets a provider
                            // failure end the per-stock stream, and through the merge, the
                            // caller's stream.
                            val processor = PublishProcessor.create<List<RepositoryUnexecutedOrder>>()
                            // Guards the processor against a second terminal event, which it must
                            // not receive after its first.
                            val isTerminated = AtomicBoolean(false)

                            // Callbacks from the realtime provider. Data callbacks update only the
                            // shared cache, never the processor.
                            val listener = object : AdditionalInformationTargetListener {
                                override fun onError(throwable: Throwable) {
                                    // getAndSet lets only the first error through; later errors
                                    // are dropped.
                                    if (isTerminated.getAndSet(true).not()) {
                                        processor.onError(throwable)
                                    }
                                }

                                // Handles a pushed update. Anything that is not an
                                // EmergingStockEntrust is ignored.
                                override fun onInformation(information: AdditionalInformation) {
                                    when (information) {
                                        is EmergingStockEntrust -> {
                                            // Runs on Dispatchers.Default under the shared mutex.
                                            // Without the lock, two updates for different stocks
                                            // arriving together could both read {} and the second
                                            // offer would drop the first stock.
                                            computeScope.launch {
                                                cacheMutex.withLock {
                                                    // Falls back to an empty map if the processor holds
                                                    // no value.
                                                    val data = cachedProcessor.value ?: mapOf()
                                                    // The cache key is this closure's requested stockId,
                                                    // while the stored stockId field comes from
                                                    // information.commKey.
                                                    val cacheData = data[stockId]
                                                    // Only a strictly newer timestamp replaces the
                                                    // cached entry. For example, with cached
                                                    // updateMillis 1000, an update at 1000 is discarded
                                                    // and one at 1001 is stored.
                                                    val newData =
                                                        if (cacheData == null ||
                                                            cacheData.updateMillis < information.timeMillis
                                                        ) {
                                                            // Copies levels 1 to 5 of bid and ask into two
                                                            // ordered five-element lists, with level 1 first.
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
                                                        } else {
                                                            // An older or equal snapshot yields null, so the
                                                            // cache is left as it was.
                                                            null
                                                        }
                                                    // Skipping the offer when nothing changed avoids an
                                                    // extra cache emission.
                                                    if (newData != null) {
                                                        // Builds a new immutable map instead of mutating the
                                                        // current one, so the map already emitted downstream
                                                        // never changes underneath its subscribers.
                                                        val newMap = data
                                                            .toMutableMap()
                                                            .apply { put(stockId, newData) }
                                                            .toMap()
                                                        // Emits the whole updated map, which the returned
                                                        // stream then reduces to the requested IDs.
                                                        cachedProcessor.offer(newMap)
                                                    }
                                                }
                                            }
                                        }

                                        else -> Unit
                                    }
                                }

                                // Handles the initial snapshot list. It keeps only the first
                                // EmergingStockEntrust whose commKey equals this listener's
                                // stockId.
                                override fun onLatest(data: List<AdditionalInformation>) {
                                    // The search also runs off the caller's thread. The lock is
                                    // taken only after a match is found.
                                    computeScope.launch {
                                        val stockEntrust = data
                                            .firstOrNull { information ->
                                                (information as? EmergingStockEntrust)?.commKey == stockId
                                            } as? EmergingStockEntrust
                                        // Nothing is written when the list has no entry for this
                                        // stock.
                                        stockEntrust ?: return@launch
                                        // Uses the same lock and newer-timestamp rule as
                                        // onInformation, so an initial snapshot older than a
                                        // pushed update already stored is discarded.
                                        cacheMutex.withLock {
                                            // Falls back to an empty map if the processor holds no
                                            // value.
                                            val mapData = cachedProcessor.value ?: mapOf()
                                            // The current cached entry for this stock, or null if
                                            // none has been stored yet.
                                            val cacheData = mapData[stockId]
                                            // Builds the same five-level bid and ask structure as
                                            // onInformation.
                                            val newData = if (cacheData == null ||
                                                cacheData.updateMillis < stockEntrust.timeMillis
                                            ) {
                                                // Creates the entry from the matched snapshot,
                                                // stamped with its timeMillis for later comparisons.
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
                                            } else {
                                                // An older or equal snapshot yields null and is not
                                                // stored.
                                                null
                                            }
                                            // Offers only when a newer snapshot was stored.
                                            if (newData != null) {
                                                // Copies the current map and adds this stock's
                                                // entry, leaving maps already emitted unchanged.
                                                val newMap = mapData
                                                    .toMutableMap()
                                                    .apply { put(stockId, newData) }
                                                    .toMap()
                                                // Publishes the new map to every getData stream
                                                // watching the cache.
                                                cachedProcessor.offer(newMap)
                                            }
                                        }
                                    }
                                }

                                // Only logged; a failed subscribe does not end the stream or touch
                                // the cache.
                                override fun onSubscribeFailed() {
                                    // Logs the stock ID whose provider subscription failed.
                                    logDebugMessage("onSubscribeFailed: $stockId")
                                }

                                // Only logged; data arrives through onLatest and onInformation.
                                override fun onSubscribed() {
                                    // Logs the stock ID whose provider subscription succeeded.
                                    logDebugMessage("onSubscribed: $stockId")
                                }
                            }

                            // Declared before the stream exists, so the doFinally block can
                            // compare the map entry against this exact stream. It is assigned in
                            // also, before defer returns the stream, so it is set before any
                            // subscription can reach doFinally.
                            lateinit var sharedStream: Flowable<List<RepositoryUnexecutedOrder>>
                            // Merges a never-emitting lifecycle source with the error processor.
                            // Only termination and errors ever leave this stream.
                            Flowable
                                .merge(
                                    Flowable
                                        .never<List<RepositoryUnexecutedOrder>>()
                                        .doOnSubscribe {
                                            // The provider subscription starts when this stream is
                                            // first subscribed, not when getData is called.
                                            logDebugMessage("entrust doOnSubscribe: $stockId")
                                            // The provider receives a JSON array of the one stock
                                            // ID, e.g. ["6510"].
                                            val subscribeArrayBuilder = JSONArray().put(stockId)
                                            // Registers the listener, which triggers the onLatest
                                            // and onInformation callbacks above.
                                            stockEntrustSubscribeUseCase.invoke(
                                                listener,
                                                EmergingStockEntrust::class.informationKey(),
                                                ProviderType.I_REALTIME_PROVIDER,
                                                keyNamePath,
                                                stockId,
                                                subscribeArrayBuilder.toString(),
                                                cacheStrategy = CacheStrategy.Plus(1, TimeUnit.MINUTES)
                                            )
                                        }
                                        .doFinally {
                                            // Runs on error, or on cancellation when the last
                                            // subscriber leaves the shared stream.
                                            logDebugMessage("entrust doFinally: $stockId")
                                            // The entry is removed before unsubscribing, so a
                                            // subscriber arriving afterwards builds a fresh
                                            // Flowable and subscribes again rather than joining
                                            // the finished one. A newer Flowable's entry is kept.
                                            synchronized(this@EmergingUnexecutedOrderRepositoryImpl.subscriptionMap) {
                                                // Identity comparison, so only this stream's own
                                                // entry is removed.
                                                if (this@EmergingUnexecutedOrderRepositoryImpl.subscriptionMap[stockId] === sharedStream) {
                                                    // Drops this stock's map entry so the next
                                                    // subscriber builds a new stream.
                                                    this@EmergingUnexecutedOrderRepositoryImpl.subscriptionMap
                                                        .remove(stockId)
                                                }
                                            }
                                            // Unregisters the same listener and keys used to
                                            // subscribe. Cached data for the stock stays until an
                                            // expiry event clears the cache.
                                            stockEntrustUnsubscribeUseCase.invoke(
                                                listener,
                                                EmergingStockEntrust::class.informationKey(),
                                                ProviderType.I_REALTIME_PROVIDER,
                                                keyNamePath,
                                                stockId)
                                        },
                                    processor
                                )
                                .replayingShare()
                                .also {
                                    // Set before the map entry is written, so the doFinally
                                    // identity check never sees an unassigned value.
                                    sharedStream = it
                                    // Stores the stream for reuse by later subscribers to the same
                                    // ID.
                                    subscriptionMap[stockId] = it
                                }
                        }
                    }
                }
            }

        // Data reaches the caller only through this cache. onBackpressureLatest keeps just the
        // newest map when the consumer lags, instead of failing with a backpressure error.
        return cachedProcessor
            .onBackpressureLatest()
            .map { existStockEntrusts ->
                stockIds.map { stockId ->
                    existStockEntrusts[stockId]
                        ?: RepositoryUnexecutedOrder(
                            stockId = stockId
                        )
                }
            }
            .filter {
                // 沒有股票代號時不發送
                it.isNotEmpty()
            }
            .distinctUntilChanged()
            .let { stockEntrustsFlowable ->
                val result = listOf(
                    *entrustSubscriptions.toTypedArray(),
                    eventTypeInvalidSubscription,
                    stockEntrustsFlowable
                )
                // Subscribes to every source at once. maxConcurrency equals the source count
                // because the per-stock and expiry streams never complete; a lower limit would
                // leave the cache stream, listed last, unsubscribed. With delayErrors false, the
                // first error from any per-stock stream ends the result, and cancellation then
                // runs each doFinally.
                Flowable.fromIterable(result)
                    .flatMap(
                        Functions.identity<Flowable<List<RepositoryUnexecutedOrder>>>(),
                        false,
                        result.size,
                        result.size
                    )
            }
    }

    /**
     * log debug訊息
     *
     * @param message 訊息
     */
    private fun logDebugMessage(message: String) {
        // The check sits inside the method, but callers still build their message strings before
        // calling it.
        if (DEBUG) {
            // Writes the message at debug level under the class-name tag.
            Log.d(TAG, message)
        }
    }
}
