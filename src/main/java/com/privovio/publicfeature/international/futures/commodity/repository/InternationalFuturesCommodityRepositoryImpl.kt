/*
 * Merges three sources for each requested product id into one stream of
 * RepositoryInternationalFuturesCommodity lists: a realtime settlement-price subscription per id,
 * the commodity definition list, and a one-time settlement-price query. The commodity and query
 * streams emit nothing themselves. They write into cachedProcessor under cacheMutex, and only
 * cacheFlowable turns that cache into one list entry per requested id. Each per-id subscription is
 * shared through subscriptionMap and counts its connections, so the realtime listener is
 * unregistered only when the last connection ends. The one-time query waits on subscribeProcessor
 * until every requested id has reported a subscribe result, whether success or failure.
 */
package com.privovio.publicfeature.international.futures.commodity.repository

import android.util.Log
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.AdditionalInformationTargetListener
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetAllUseCase
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.domain_additionalinformation.usecase.SubscribeUseCase
import com.privovio.domain_additionalinformation.usecase.UnsubscribeUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.privovio.publicfeature.additionalinformation.internationalfuturescommodity.InternationalFuturesCommodity
import com.privovio.publicfeature.additionalinformation.internationalfuturessettlementprice.InternationalFuturesSettlementPrice
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.rxFlowable
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray

/**
 * 國際期貨報價
 * 國際期貨商品定義
 * 國際期貨結算價
 */
class InternationalFuturesCommodityRepositoryImpl(
    internationalFuturesCommodityRepository:
    AdditionalInformationRepository,
    internationalFuturesSettlementPriceRepository:
    AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) : InternationalFuturesCommodityRepository {
    /**
     * 定義 [InternationalFuturesCommodityRepositoryImpl] 所有資源管理的處理
     */
    private val computeScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Subscribe and unsubscribe must get the same listener, key, provider type, key path and id,
     * or the pairing in getData would not undo a registration.
     */
    private val settlementPriceSubscribeUseCase =
        SubscribeUseCase(repository = internationalFuturesSettlementPriceRepository)

    private val settlementPriceUnsubscribeUseCase =
        UnsubscribeUseCase(repository = internationalFuturesSettlementPriceRepository)

    private val settlementPriceTargetUseCase =
        GetTargetUseCase(repository = internationalFuturesSettlementPriceRepository)

    /**
     * Used only by the one-time settlement-price query; the commodity list passes its own
     * 10-minute Plus strategy.
     */
    private val settlementPriceStrategy =
        CacheStrategy.Plus(5, TimeUnit.MINUTES)

    /**
     * Sent with a single id on subscribe and unsubscribe, and with the JSON array of all ids on
     * the target query.
     */
    private val settlementPriceKeyNamePath = listOf("Commodity", "CommKey")

    /**
     * 取歸類出的商品檔訊息
     */
    private val commodityUseCase = GetAllUseCase(repository = internationalFuturesCommodityRepository)

    /**
     * 儲存個股訂閱(query的商品會是同一筆)
     */
    private val subscriptionMap =
        mutableMapOf<String, Flowable<List<RepositoryInternationalFuturesCommodity>>>()

    /**
     * 保護cache 避免寫在一起
     */
    private val cacheMutex = Mutex()

    /**
     * 儲存取得的國際期貨報價相關資訊
     */
    private val cachedProcessor =
        BehaviorProcessor.createDefault<Map<String, MediatorCacheData>>(emptyMap())

    /**
     * 已處理完訂閱回應的商品 productId 集合
     */
    private val subscribeProcessor = BehaviorProcessor.createDefault<Set<String>>(emptySet())

    /**
     * One entry per productId, filled from two sides: commodity definitions set openTime and
     * closeTime, and settlement prices set serialNum and referencePrice. An entry created by
     * cacheCommodityList keeps serialNum 0, so any price with serialNumber above 0 replaces its
     * price. serialNum is not carried into asRepositoryData.
     */
    private data class MediatorCacheData(
        val productId: String,
        val serialNum: Long = 0,
        val referencePrice: Double = Double.NaN,
        val openTime: Long = Long.MIN_VALUE,
        val closeTime: Long = Long.MIN_VALUE
    ) {
        /**
         * 將 Cache Data 轉換成專案要使用的資訊
         */
        fun asRepositoryData() = RepositoryInternationalFuturesCommodity(
            productId = productId,
            referencePrice = referencePrice,
            openTime = openTime,
            closeTime = closeTime
        )
    }

    /**
     * The result's order follows the stockIds argument. Every source is built again on each call,
     * except the per-id shared subscriptions, which are reused from subscriptionMap.
     */
    @FlowPreview
    override fun getData(vararg stockIds: String): Flowable<List<RepositoryInternationalFuturesCommodity>> {
        // defer runs the map lookup at subscription time, so a subscriber arriving after an entry
        // was removed builds a new shared source instead of getting the finished one.
        val subscriptionFlowables = stockIds.map { id ->
            Flowable.defer {
                // The lock makes concurrent subscribers to the same id receive the same shared
                // Flowable.
                synchronized(subscriptionMap) {
                    subscriptionMap.getOrPut(id) {

                        // 主要是會有Flowable會重複訂閱, 調整成只訂閱一次
                        val onceErrorPublisher = PublishProcessor.create<List<RepositoryInternationalFuturesCommodity>>()
                        // Only the first listener error reaches onceErrorPublisher; later errors
                        // are dropped. A PublishProcessor delivers that error only to subscribers
                        // present at that moment.
                        val once = AtomicBoolean(false)

                        // The same listener instance goes to subscribe and to unsubscribe, so its
                        // identity links the two calls.
                        val webSocketListener = object : AdditionalInformationTargetListener {
                            override fun onError(throwable: Throwable) {
                                if (once.getAndSet(true)) {
                                    return
                                }
                                onceErrorPublisher.onError(throwable)
                            }

                            // Information that is not a settlement price is ignored. The update is
                            // cached under the subscribed id, not under the information's own id.
                            override fun onInformation(information: AdditionalInformation) {
                                (information as? InternationalFuturesSettlementPrice)?.let {
                                    // 將 information 儲存成對應資訊同商品
                                    // 並且跟之前儲存的資料對比
                                    // 如果比較新才更新資料
                                    computeScope.launch {
                                        updateSettlementPriceCache(
                                            stockId = id,
                                            it
                                        )
                                    }
                                }
                            }

                            override fun onSubscribed() {
                                logDebugMessage("onSubscribed: $id")
                                // Adding the id lets settlementPriceFlowable's wait finish once
                                // every requested id is in the set.
                                updateSubscribeSet(stockId = id, isSubscribe = true)
                            }

                            /**
                             * 沒訂閱成功 也把這商品加入subscribeProcessor
                             */
                            override fun onSubscribeFailed() {
                                // Without this the one-time query would wait forever for an id
                                // whose subscription failed.
                                logDebugMessage("onSubscribeFailed: $id")
                                updateSubscribeSet(stockId = id, isSubscribe = true)
                            }

                            // Nothing is cached from here; prices come only from onInformation and
                            // the one-time query.
                            override fun onLatest(data: List<AdditionalInformation>) {
                            }
                        }
                        // lateinit lets the doFinally lambda compare the map entry with this very
                        // source before removing it.
                        lateinit var sharedSource: Flowable<List<RepositoryInternationalFuturesCommodity>>
                        // Upstream connections that have registered the listener and not yet
                        // finished. Guarded by the listener lock.
                        var activeConnections = 0
                        // Emits no items of its own. share() makes doOnSubscribe run once per
                        // upstream connection, which happens when the first subscriber arrives. It
                        // makes doFinally run when the last subscriber leaves. The merge also
                        // forwards the first listener error downstream.
                        sharedSource = Flowable.merge(
                            // 訂閱結算價(國際期貨報價)
                            Flowable.never<List<RepositoryInternationalFuturesCommodity>>()
                                .doOnSubscribe {
                                    logDebugMessage("settlementPrice doOnSubscribe: $id")
                                    synchronized(webSocketListener) {
                                        // Example: a connection holds the count at 1, a new
                                        // connection raises it to 2, and the old doFinally lowers
                                        // it to 1, so no unsubscribe happens.
                                        activeConnections++
                                        settlementPriceSubscribeUseCase.invoke(
                                            listener = webSocketListener,
                                            key = InternationalFuturesSettlementPrice::class.informationKey(),
                                            providerType = ProviderType.I_REALTIME_PROVIDER,
                                            keyNamePath = settlementPriceKeyNamePath,
                                            value = id
                                        )
                                    }
                                }
                                .doFinally {
                                    logDebugMessage("settlementPrice doFinally: $id")
                                    synchronized(webSocketListener) {
                                        activeConnections--
                                        // A newer connection has registered the listener again,
                                        // so it stays registered and the entry stays cached.
                                        if (activeConnections == 0) {
                                            synchronized(subscriptionMap) {
                                                // The identity check stops a newer source stored for
                                                // this id from being removed.
                                                if (subscriptionMap[id] === sharedSource) {
                                                    subscriptionMap.remove(id)
                                                }
                                            }
                                            // Taking the id out first means a later getData waits
                                            // for a new subscribe result and does not reuse the
                                            // old one.
                                            updateSubscribeSet(stockId = id, isSubscribe = false)
                                            settlementPriceUnsubscribeUseCase.invoke(
                                                listener = webSocketListener,
                                                key = InternationalFuturesSettlementPrice::class.informationKey(),
                                                providerType = ProviderType.I_REALTIME_PROVIDER,
                                                keyNamePath = settlementPriceKeyNamePath,
                                                value = id
                                            )
                                        }
                                    }
                                }
                                .share(),
                            onceErrorPublisher
                        )
                        // getOrPut stores and returns this source, so the next lookup for the id
                        // reuses it.
                        sharedSource
                    }
                }
            }
        }

        // 取得商品檔
        val commodityFlowable =
            rxFlowable {
                // onStart emits Unit so the first load runs without waiting for an expired event.
                // mapLatest cancels a load still running when a newer event arrives. A getOrThrow
                // failure ends rxFlowable with an error, and that error also ends the merged
                // stream.
                expiredEventManageUseCase.invoke(InternationalFuturesCommodity::class)
                    .onStart {
                        emit(Unit)
                    }
                    .mapLatest {
                        getCommodityList(stockIds = stockIds)
                    }
                    .collect {
                        // 只是想把資料透過rxjava型式 喪予後續的動作作使用
                        trySend(it)
                    }
            }
                .doOnNext {
                    // The cache write runs on computeScope, so doOnNext does not wait for
                    // cacheMutex.
                    computeScope.launch {
                        cacheCommodityList(commodity = it)
                    }
                }
                .switchMap {
                    // 資料只寫入 cache, 由 cacheFlowable 呈現
                    Flowable.never<List<RepositoryInternationalFuturesCommodity>>()
                }

        // 結算價查詢
        val settlementPriceFlowable = subscribeProcessor
            .filter { subscribeSet ->
                subscribeSet.containsAll(stockIds.toList())
            }
            .firstOrError()
            .flatMap {
                // Reached only after the filter sees a set containing every requested id. Example:
                // for ids [A, B], the set {A} is skipped and {A, B} passes. firstOrError then
                // limits the query to one run. With no ids, containsAll is true on the first set,
                // which starts empty.
                rxSingle {
                    // 只取得第一次結算價格
                    settlementPriceTargetUseCase.invoke(
                        key = InternationalFuturesSettlementPrice::class.informationKey(),
                        keyNamePath = settlementPriceKeyNamePath,
                        value = JSONArray(stockIds).toString(),
                        processingSteps = emptyList(),
                        strategy = settlementPriceStrategy
                    ).getOrThrow()
                }
            }
            .doOnSuccess { informationList ->
                computeScope.launch {
                    // A query failure never gets here: getOrThrow errors the Single, and through
                    // flatMapPublisher it errors the merged stream.
                    cacheSettlementPrices(informationList = informationList)
                }
            }
            .flatMapPublisher {
                // 資料只寫入 cache, 由 cacheFlowable 呈現
                Flowable.never<List<RepositoryInternationalFuturesCommodity>>()
            }

        // cachedProcessor replays its latest map to each new subscriber, starting with the empty
        // map. onBackpressureLatest drops in-between maps when downstream is slow. Example: ids
        // [A, B] with only A cached give [A's data,
        // RepositoryInternationalFuturesCommodity(productId = B)].
        val cacheFlowable = cachedProcessor
            .onBackpressureLatest()
            .map { cache ->
                stockIds.map { id ->
                    cache[id]?.asRepositoryData()
                        ?: RepositoryInternationalFuturesCommodity(
                            productId = id
                        )
                }
            }

        // maxConcurrency equals the number of sources, so every source is subscribed at once. A
        // lower limit would let the never-ending sources hold every slot, and the rest would never
        // start. Example: two ids give 2 + 3 = 5 sources with concurrency 5.
        return (subscriptionFlowables + listOf(commodityFlowable, settlementPriceFlowable, cacheFlowable))
            .let { flowables ->
                Flowable.fromIterable(flowables).flatMap({ it }, false, flowables.size, flowables.size)
            }
    }

    /**
     * 取得商品檔
     * 只回傳在 stockIds 的商品檔
     */
    private suspend fun getCommodityList(stockIds: Array<out String>): List<InternationalFuturesCommodity> {
        // Result order is by id, not the order of stockIds. Ids in the fetched list that are not
        // requested are dropped, and requested ids missing from it are simply absent.
        return commodityUseCase.invoke(
            key = InternationalFuturesCommodity::class.informationKey(),
            processingSteps = emptyList(),
            strategy = CacheStrategy.Plus(10, TimeUnit.MINUTES)
        ).getOrThrow()
            .filterIsInstance<InternationalFuturesCommodity>()
            .sortedBy {
                it.id
            }
            .filter {
                stockIds.contains(it.id)
            }
    }

    /**
     * 儲存商品檔中的訊息
     */
    private suspend fun cacheCommodityList(commodity: List<InternationalFuturesCommodity>) {
        // An empty list returns before taking the lock, so cachedProcessor emits nothing.
        if (commodity.isEmpty()) {
            return
        }
        // All three cache writers read the latest map, copy it and offer a new one. Without the
        // lock, two writers could copy the same map and one writer's changes would be lost.
        cacheMutex.withLock {
            val cachedData = cachedProcessor.value ?: emptyMap()
            val newCache = cachedData.toMutableMap()
            commodity.forEach { commodity ->
                val productId = commodity.id
                val mediatorCacheData: MediatorCacheData =
                    newCache.getOrPut(productId) {
                        MediatorCacheData(productId = productId)
                    }
                newCache[productId] = mediatorCacheData.copy(
                    openTime = commodity.openTime,
                    closeTime = commodity.closeTime
                )
            }
            // Offering a separate read-only copy keeps later edits of newCache out of the emitted
            // map.
            cachedProcessor.offer(newCache.toMap())
        }
    }

    /**
     * 儲存結算價
     */
    private suspend fun cacheSettlementPrices(informationList: List<AdditionalInformation>) {
        val settlementPriceList = informationList.filterIsInstance<InternationalFuturesSettlementPrice>()
        // An empty list returns before taking the lock, so cachedProcessor emits nothing.
        if (settlementPriceList.isEmpty()) {
            return
        }
        cacheMutex.withLock {
            val cachedData = cachedProcessor.value ?: emptyMap()
            val newCache = cachedData.toMutableMap()
            settlementPriceList.forEach { settlementPrice ->
                val productId = settlementPrice.id
                // Entries are keyed by settlementPrice.id here, while realtime updates are keyed
                // by the subscribed id.
                val cache = newCache[productId]
                val mediatorCacheData: MediatorCacheData? =
                    if (cache == null) {
                        MediatorCacheData(
                            productId = productId,
                            serialNum = settlementPrice.serialNumber,
                            referencePrice = settlementPrice.refPrice
                        )
                    } else if (cache.serialNum < settlementPrice.serialNumber) {
                        // 如果現有的serial num比較小 才做更新
                        cache.copy(
                            serialNum = settlementPrice.serialNumber,
                            referencePrice = settlementPrice.refPrice
                        )
                    } else {
                        // An equal or lower serial number is ignored. Example: cached 7 and
                        // incoming 7 leave the entry unchanged, while incoming 8 replaces it.
                        null
                    }
                mediatorCacheData?.let {
                    newCache[productId] = it
                }
            }
            // Offered even when no entry changed, so cacheFlowable emits an equal list again.
            cachedProcessor.offer(newCache.toMap())
        }
    }

    /**
     * 更新結算價的cache data
     */
    private suspend fun updateSettlementPriceCache(
        stockId: String,
        information: InternationalFuturesSettlementPrice
    ) {
        // Uses the same newer-serial rule as cacheSettlementPrices, but offers a new map only when
        // the entry actually changed.
        cacheMutex.withLock {
            val cache = cachedProcessor.value ?: emptyMap()

            // 將 information 儲存成對應資訊同商品
            // 並且跟之前儲存的資料對比
            // 如果比較新才更新資料
            val existing = cache[stockId]
            // Example: no entry yet creates one with open and close times at Long.MIN_VALUE, and
            // cacheCommodityList fills them in later.
            val mediatorCacheData: MediatorCacheData? = if (existing == null) {
                // cache 中沒儲存對應的資料
                MediatorCacheData(
                    productId = stockId,
                    serialNum = information.serialNumber,
                    referencePrice = information.refPrice
                )
            } else if (existing.serialNum < information.serialNumber) {
                existing.copy(
                    serialNum = information.serialNumber,
                    referencePrice = information.refPrice
                )
            } else {
                null
            }
            mediatorCacheData?.let { newData ->
                val newCache = cache.toMutableMap()
                newCache[stockId] = newData
                cachedProcessor.offer(newCache.toMap())
            }
        }
    }

    /**
     * 更新是否有訂閱的set
     */
    private fun updateSubscribeSet(stockId: String, isSubscribe: Boolean) {
        // Listener callbacks and doFinally can call this from different threads. The lock keeps
        // each read-copy-offer whole, so one add or remove cannot undo another.
        synchronized(subscribeProcessor) {
            val set = (subscribeProcessor.value ?: emptySet()).toMutableSet()
            if (isSubscribe) {
                set.add(element = stockId)
            } else {
                set.remove(element = stockId)
            }
            // A fresh set is offered, so the filter in settlementPriceFlowable sees each change as
            // a new value.
            subscribeProcessor.offer(set.toSet())
        }
    }

    companion object {
        /**
         * Computed on first use, and only read when DEBUG lets logDebugMessage log.
         */
        private val TAG by lazy {
            InternationalFuturesCommodityRepositoryImpl::class.java.simpleName
        }
        private const val DEBUG = false
    }
    /**
     * Logs only when DEBUG is true; with the constant false, every call writes nothing.
     */
    private fun logDebugMessage(message: String) {
        if (DEBUG) {
            Log.d(TAG, message)
        }
    }
}
