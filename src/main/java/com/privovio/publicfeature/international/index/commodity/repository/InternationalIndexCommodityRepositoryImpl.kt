/*
 * Builds, for a set of international index ids, one stream of per-id rows that combines realtime
 * settlement prices with open and close times. getData merges per-id realtime subscriptions, a
 * commodity-list fetch that reruns on each data-source expiry event, and a one-shot
 * settlement-price snapshot fetch. All three write into one cache processor that holds a map keyed
 * by id. Only the stream that reads the cache emits rows; the other sources run for their side
 * effects and their errors. A shared set of ids whose realtime subscription has reported back
 * holds back the snapshot fetch until every requested id has reported.
 */
package com.privovio.publicfeature.international.index.commodity.repository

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
import com.privovio.publicfeature.additionalinformation.internationalindexcommodity.InternationalIndexCommodity
import com.privovio.publicfeature.additionalinformation.internationalindexsettlementprice.InternationalIndexSettlementPrice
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
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.rx2.rxFlowable
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import timber.log.Timber

/**
 * 國際指數商品 repository 實作
 *
 * @property internationalIndexCommodityRepository 國際指數商品 api
 * @property internationalIndexSettlementPriceRepository 國際指數結算價 api
 * @property expiredEventManageUseCase 資料源過期事件管理
 * @property computeScope launch 動作才需要丟到該 scope 去跑
 * @constructor 建立國際指數商品 repositoryImpl
 */
internal class InternationalIndexCommodityRepositoryImpl(
    internationalIndexCommodityRepository: AdditionalInformationRepository,
    internationalIndexSettlementPriceRepository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) : InternationalIndexCommodityRepository {

    companion object {
        /**
         * 開關 debug msg 用
         */
        private const val DEBUG = false

        /**
         * Computed on first use; it is read only when DEBUG is true.
         */
        private val TAG by lazy { InternationalIndexCommodityRepositoryImpl::class.java.simpleName }
    }

    /**
     * SupervisorJob keeps one failed cache-update coroutine from cancelling the others launched
     * here.
     */
    private val computeScope: CoroutineScope =
        CoroutineScope(Dispatchers.Default + SupervisorJob())

    private val settlementPriceSubscribeUseCase =
        SubscribeUseCase(internationalIndexSettlementPriceRepository)
    private val settlementPriceUnsubscribeUseCase =
        UnsubscribeUseCase(internationalIndexSettlementPriceRepository)
    private val settlementPriceTargetUseCase =
        GetTargetUseCase(internationalIndexSettlementPriceRepository)
    /**
     * Cache policy passed only to the settlement-price snapshot fetch in getData.
     */
    private val settlementPriceStrategy =
        CacheStrategy.Plus(5, TimeUnit.MINUTES)
    /**
     * Key path shared by the realtime subscribe and unsubscribe calls and the snapshot fetch, so
     * all three address the same field.
     */
    private val settlementPriceKeyNamePath = listOf(
        "Commodity",
        "CommKey"
    )

    private val commodityUseCase: GetAllUseCase =
        GetAllUseCase(internationalIndexCommodityRepository)

    /**
     * One shared realtime flowable per id, reused across getData calls so an id is subscribed
     * upstream once; reads and writes hold this map's monitor.
     */
    private val subscriptionMap: MutableMap<String, Flowable<List<RepositoryInternationalIndexCommodity>>> =
        mutableMapOf()
    private val cacheMutex: Mutex = Mutex()
    /**
     * Latest merged data per id. Each writer copies the map, changes the copy and offers a new
     * immutable map while holding cacheMutex, so two concurrent read-modify-write steps cannot
     * lose an update.
     */
    private val cachedProcessor: BehaviorProcessor<Map<String, InternationalIndexCommodityRepositoryImpl.MediatorCacheData>> =
        BehaviorProcessor.createDefault(mapOf())

    /**
     * 上游訂閱狀況
     */
    private val subscribeProcessor: BehaviorProcessor<Set<String>> = BehaviorProcessor.createDefault(
        setOf()
    )

    /**
     * Every source is subscribed at once through the final flatMap. An error from any source ends
     * the merged stream, because errors are not delayed. Rows reach subscribers only through the
     * cache-reading source. Cancelling the result cancels every source, which can end realtime
     * subscriptions no other caller is using.
     */
    override fun getData(vararg stockIds: String): Flowable<List<RepositoryInternationalIndexCommodity>> {
        //settlementPrice subscribe
        val priceFlowable: List<Flowable<List<RepositoryInternationalIndexCommodity>>> =
            stockIds.map { stockId ->
                Flowable.defer {
                    // Lookup and insertion share this lock, so two getData calls asking for the
                    // same id at the same time end up with one flowable.
                    synchronized(subscriptionMap) {
                        /**
                         * 每個 stockId 對應到的 flowable
                         */
                        val flowable: Flowable<List<RepositoryInternationalIndexCommodity>>? =
                            subscriptionMap[stockId]
                        when {
                            flowable == null -> {
                                val emitterProcessor =
                                    PublishProcessor.create<List<RepositoryInternationalIndexCommodity>>()
                                // A PublishProcessor accepts one terminal event, so only the first
                                // listener error is forwarded.
                                val emitted = AtomicBoolean(false)
                                val realtimeSettlementPriceListener =
                                    object : AdditionalInformationTargetListener {
                                        override fun onLatest(data: List<AdditionalInformation>) {
                                        }

                                        override fun onInformation(information: AdditionalInformation) {
                                            val data: InternationalIndexSettlementPrice =
                                                information as? InternationalIndexSettlementPrice
                                                    ?: return

                                            // Moves the cache write off the listener's callback
                                            // thread; the mutex orders it against the commodity
                                            // and snapshot writers.
                                            computeScope.launch {
                                                // cache
                                                cacheMutex.withLock {
                                                    var map =
                                                        cachedProcessor.value
                                                    if (map == null) {
                                                        map = mapOf()
                                                    }
                                                    val target =
                                                        map[stockId]
                                                    val newCache =
                                                        when {
                                                            target == null -> {
                                                                MediatorCacheData(
                                                                    stockId,
                                                                    data.serialNumber,
                                                                    data.refPrice
                                                                )
                                                            }
                                                            // Keeps only newer data. With a cached serial of 5,
                                                            // an update with serial 7 replaces the price, while
                                                            // one with serial 5 or 3 gives null and nothing is
                                                            // offered, so an out-of-order or repeated message
                                                            // neither overwrites a newer price nor causes an
                                                            // extra emission.
                                                            target.serialNum < data.serialNumber -> {
                                                                target.copy(
                                                                    serialNum = data.serialNumber,
                                                                    referencePrice = data.refPrice
                                                                )
                                                            }
                                                            else -> null
                                                        }
                                                    if (newCache != null) {
                                                        // A new map is built so that maps already emitted to
                                                        // subscribers are never changed.
                                                        map = map.toMutableMap()
                                                            .apply {
                                                                this[stockId] = newCache
                                                            }
                                                            .toMap()
                                                        // offer
                                                        cachedProcessor.offer(map)
                                                    }
                                                }

                                            }

                                        }

                                        override fun onError(throwable: Throwable) {
                                            if (!emitted.getAndSet(true)) {
                                                emitterProcessor.onError(throwable)
                                            }
                                        }

                                        // Marks the id as reported, which the snapshot fetch waits
                                        // for.
                                        override fun onSubscribed() {
                                            logDebugMessage("onSubscribed: $stockId")
                                            updateSubscribeSet(stockId, true)
                                        }

                                        // A failed subscription also adds the id, so the wait for
                                        // all ids can still finish.
                                        override fun onSubscribeFailed() {
                                            logDebugMessage("onSubscribeFailed: $stockId")
                                            updateSubscribeSet(stockId, true)
                                        }
                                    }

                                // This stream emits nothing itself. share() subscribes upstream
                                // for the first subscriber and runs doFinally after the last one
                                // cancels, tying the realtime subscription's lifetime to its
                                // subscribers. mergeWith only delivers listener errors.
                                // Upstream connections that have registered the listener and
                                // not yet finished. Guarded by the listener lock.
                                var activeConnections = 0
                                // Declared before it is assigned, so doFinally can check by
                                // identity that the map entry is still this flowable.
                                lateinit var result: Flowable<List<RepositoryInternationalIndexCommodity>>
                                result = Flowable
                                    .never<List<RepositoryInternationalIndexCommodity>>()
                                    .doOnSubscribe {
                                        logDebugMessage("settlementPrice doOnSubscribe: $stockId")
                                        synchronized(realtimeSettlementPriceListener) {
                                            // The count goes up before the listener is registered,
                                            // so a doFinally from an older connection running at
                                            // the same time sees a count above zero and does not
                                            // unregister it.
                                            activeConnections++
                                            settlementPriceSubscribeUseCase(
                                                realtimeSettlementPriceListener,
                                                InternationalIndexSettlementPrice::class.informationKey(),
                                                ProviderType.I_REALTIME_PROVIDER,
                                                settlementPriceKeyNamePath, stockId
                                            )
                                        }
                                    }
                                    .doFinally {
                                        logDebugMessage("settlementPrice doFinally: $stockId")
                                        synchronized(realtimeSettlementPriceListener) {
                                            activeConnections--
                                            // A newer connection has registered the listener
                                            // again, so it stays registered and the entry stays
                                            // cached.
                                            if (activeConnections == 0) {
                                                synchronized(subscriptionMap) {
                                                    // The entry is removed under the same lock
                                                    // used for the lookup, so a later subscriber
                                                    // builds a fresh flowable instead of joining
                                                    // the one being torn down. A newer flowable's
                                                    // entry is left alone.
                                                    if (subscriptionMap[stockId] === result) {
                                                        subscriptionMap.remove(stockId)
                                                    }
                                                }
                                                // Removes the id from the reported set, so a later
                                                // snapshot request waits until the id subscribes
                                                // again.
                                                updateSubscribeSet(stockId, false)
                                                settlementPriceUnsubscribeUseCase(
                                                    realtimeSettlementPriceListener,
                                                    InternationalIndexSettlementPrice::class.informationKey(),
                                                    ProviderType.I_REALTIME_PROVIDER,
                                                    settlementPriceKeyNamePath, stockId
                                                )
                                            }
                                        }
                                    }
                                    .share()
                                    .mergeWith(emitterProcessor)
                                    .apply {
                                        // Runs while the subscriptionMap lock is still held, so
                                        // the insert is atomic with the null lookup above.
                                        subscriptionMap[stockId] = this
                                    }
                                result
                            }
                            else -> flowable
                        }
                    }
                }
            }

        //資料源過期時重新取得商品清單並更新開收盤時間
        val commodityFlowable: Flowable<List<RepositoryInternationalIndexCommodity>> =
            rxFlowable {
                // onStart makes the first fetch run at once, without waiting for an expiry event.
                // mapLatest cancels a fetch still in progress when a new expiry event arrives, so
                // only the newest list is sent on.
                expiredEventManageUseCase(InternationalIndexCommodity::class)
                    .onStart {
                        emit(Unit)
                    }
                    .mapLatest {
                        getCommodityList(stockIds)
                    }
                    .collect { trySend(it) }
            }
                .doOnNext { list ->
                    computeScope.launch {
                        // An empty list leaves the cache as it is and offers nothing.
                        if (list.isEmpty()) return@launch

                        cacheMutex.withLock {
                            // cache
                            var map =
                                cachedProcessor.value ?: mapOf()
                            map = map.toMutableMap()
                            list.forEach {
                                val target = map[it.id]
                                // An id first seen here gets the defaults, serial 0 and a NaN
                                // price. An existing entry keeps its price and serial, and only
                                // its times are replaced.
                                map[it.id] = (target ?: MediatorCacheData(it.id)).copy(
                                    openTime = it.openTime,
                                    closeTime = it.closeTime
                                )
                            }
                            map = map.toMap()
                            cachedProcessor.offer(map)
                        }
                    }
                }
                // 只要有上面兩個 flowable 來源即可
                .switchMap {
                    // Drops the list itself, since its data already reaches subscribers through
                    // the cache, but a fetch error still passes through.
                    Flowable.never<List<RepositoryInternationalIndexCommodity>>()
                }

        //國際指數結算價目標值
        val commodityTargetFlowable: Flowable<List<RepositoryInternationalIndexCommodity>> =
            subscribeProcessor
                //等待全部 stockId 的訂閱都回報後才發 target
                .filter { it.containsAll(stockIds.toList()) }
                .firstOrError()
                .flatMap {
                    // 取得結算價 target 資料
                    rxSingle {
                        // The ids are sent as one JSON array string. A failed result throws, which
                        // errors the Single and so the whole merged stream.
                        settlementPriceTargetUseCase(
                            InternationalIndexSettlementPrice::class.informationKey(),
                            settlementPriceKeyNamePath,
                            JSONArray(stockIds).toString(),
                            listOf(),
                            settlementPriceStrategy
                        ).getOrThrow()
                    }
                }
                .doOnSuccess {
                    // The check for an empty result runs before the lock is taken, so an empty
                    // snapshot never locks or offers anything.
                    computeScope.launch {
                        val settlementPriceList =
                            it.filterIsInstance<InternationalIndexSettlementPrice>()
                        if (settlementPriceList.isEmpty()) {
                            return@launch
                        }

                        cacheMutex.withLock {
                            var map = cachedProcessor.value ?: mapOf()
                            map = map.toMutableMap()
                            settlementPriceList.forEach {
                                val target = map[it.id]
                                when {
                                    target == null -> {
                                        map[it.id] = MediatorCacheData(
                                            it.id, it.serialNumber, it.refPrice
                                        )
                                    }
                                    // Uses the same newer-serial rule as the realtime path. Unlike
                                    // that path, a map is offered after each non-empty snapshot,
                                    // so subscribers get one more emission even when no entry
                                    // changed.
                                    target.serialNum < it.serialNumber -> {
                                        map[it.id] = target.copy(
                                            serialNum = it.serialNumber,
                                            referencePrice = it.refPrice,
                                        )
                                    }
                                }
                            }
                            cachedProcessor.offer(map.toMap())
                        }
                    }
                }
                // 只要有上面兩個 flowable 來源即可
                .flatMapPublisher {
                    // Keeps the merged stream open after the Single succeeds, while emitting
                    // nothing.
                    Flowable.never<List<RepositoryInternationalIndexCommodity>>()
                }

        //快取餵給訂閱端資料
        val cacheResultFlowable: Flowable<List<RepositoryInternationalIndexCommodity>> =
            cachedProcessor
                .onBackpressureLatest()
                .map {
                    // Output follows the order of the requested ids. An id not yet cached gets a
                    // row built from the id alone, so the list length always equals the number of
                    // ids, and a repeated id appears twice.
                    stockIds.map { stockId ->
                        it[stockId]?.asRepositoryData()
                            ?: RepositoryInternationalIndexCommodity(stockId)
                    }
                }

        // Realtime sources come first, so their doOnSubscribe runs before the cache stream emits
        // its first map.
        return listOf(
            *priceFlowable.toTypedArray(),
            commodityFlowable,
            commodityTargetFlowable,
            cacheResultFlowable
        ).let {
            // With maxConcurrency equal to the number of sources, none of the never-ending sources
            // is left waiting, which would happen with a smaller limit.
            Flowable.fromIterable(it)
                .flatMap(Functions.identity(), false, it.size, it.size)
        }
    }

    /**
     * Fetches the full commodity list with a 10-minute cache policy and keeps only the requested
     * ids, sorted by id rather than in request order. Order does not matter to the caller, because
     * the result is keyed by id in the cache.
     */
    private suspend fun getCommodityList(stockIds: Array<out String>): List<InternationalIndexCommodity> =
        commodityUseCase(
            InternationalIndexCommodity::class.informationKey(),
            listOf(),
            CacheStrategy.Plus(10, TimeUnit.MINUTES)
        )
            .getOrThrow()
            .filterIsInstance<InternationalIndexCommodity>()
            .sortedBy { it.id }
            .filter {
                stockIds.contains(it.id)
            }


    /**
     * 更新上游訂閱狀況
     *
     * @param stockId stock id
     * @param isSubscribe true 是 add,false 是 remove
     */
    private fun updateSubscribeSet(stockId: String, isSubscribe: Boolean) {
        // The lock is needed because this runs from listener callbacks and from doFinally on
        // different threads. Without it, two updates could read the same set and one change would
        // be lost.
        synchronized(subscribeProcessor) {
            var map = subscribeProcessor.value ?: setOf()
            map = map.toMutableSet()
                .run {
                    when {
                        // Adding an id that is already present, or removing one that is absent,
                        // still offers an equal set again.
                        isSubscribe -> add(stockId)
                        else -> remove(stockId)
                    }
                    return@run this
                }
                .toSet()
            subscribeProcessor.offer(map)
        }
    }

    /**
     * Joins the two upstream sources per id: serial number and price come from settlement prices,
     * and open and close times come from the commodity list. NaN and Long.MIN_VALUE mark fields
     * that have not been received yet.
     */
    private data class MediatorCacheData(
        val productId: String,
        val serialNum: Long = 0,
        val referencePrice: Double = Double.NaN,
        val openTime: Long = Long.MIN_VALUE,
        val closeTime: Long = Long.MIN_VALUE,
    ) {
        /**
         * serialNum is left out; it exists only for the newer-data check when merging.
         */
        fun asRepositoryData(): RepositoryInternationalIndexCommodity {
            return RepositoryInternationalIndexCommodity(
                productId = productId,
                referencePrice = referencePrice,
                openTime = openTime,
                closeTime = closeTime
            )
        }
    }

    private fun logDebugMessage(message: String) {
        // DEBUG is a compile-time false, so nothing is logged, though callers still build the
        // message string.
        if (DEBUG) {
            Timber.tag(TAG).d(message)
        }
    }
}
