/*
 * Builds live, sorted lists of picked stocks for each PickStockType by chaining flows. A
 * long/short switch picks the active type, whose stock keys are fetched from dtnoRepository with a
 * dtno and param read from remote config. Those keys are merged with the ranking map and the main
 * dtno data, and keys without a ranking are dropped. Each resulting list is then subscribed to
 * commodity and tick quotes, sampled every 250 ms and re-sorted whenever the sort changes. The
 * switch and sort shared flows and the per-type flow cache are shared by every caller of this
 * instance.
 */
package com.privovio.chipkstockholder.model.pickstock

import android.util.LongSparseArray
import com.privovio.chipkstockholder.firebase.remoteconfig.RemoteConfigKey
import com.privovio.chipkstockholder.firebase.remoteconfig.getString
import com.privovio.chipkstockholder.model.dtno.DtnoRepository
import com.privovio.chipkstockholder.model.room.pickstock.PickStockType
import com.privovio.chipkstockholder.model.room.property.EtfPropertyCache
import com.privovio.chipkstockholder.model.sort.Sort
import com.privovio.chipkstockholder.model.stock.SubjectType
import com.privovio.chipkstockholder.model.stockholder.MainDtno
import com.privovio.chipkstockholder.model.stockholder.MainStockHolderUseCase
import com.privovio.chipkstockholder.model.stockholder.StockHolderRanking
import com.privovio.chipkstockholder.model.stockholder.StockHolderRankingUseCase
import com.privovio.chipkstockholder.model.util.CacheStrategy
import com.privovio.publicfeature.commodity.usecase.StockCommodityUseCase
import com.privovio.publicfeature.instanttick.usecase.InstantTickUseCase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.transformLatest
import okhttp3.internal.toLongOrDefault

/**
 * 籌碼存股王主要商業邏輯實現.
 *
 * 依據初始類型[PickStockType]動態調整長短期族群依據規則產出籌碼集中度資料
 */
class PickStockUseCaseImpl(
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
    private val dtnoRepository: DtnoRepository,
    private val stockHolderRankingUseCase: StockHolderRankingUseCase,
    internal val mainStockHolderUseCase: MainStockHolderUseCase,
    internal val stockCommodityUseCase: StockCommodityUseCase,
    internal val stockTickUseCase: InstantTickUseCase
) : PickStockUseCase {
    companion object {
        /**
         * Sampling window in milliseconds for getPickStockRealTimeFlow; each 250 ms window emits
         * at most one list, the latest one, so bursts of ticks do not each trigger a re-sort.
         */
        private const val REAL_TIME_SAMPLE_TIME = 250L
    }

    /**
     * 切換長線/短線類型.
     */
    private val switchSharedFlow = MutableSharedFlow<Switch>(replay = 1)

    /**
     * 排序順序.
     */
    private val sortSharedFlow = MutableSharedFlow<Sort>(replay = 1)

    /**
     * Default dispatcher used by every withContext hop and flowOn in this class, so merging and
     * sorting stay off the caller's thread.
     */
    private val computeDispatcher = Dispatchers.Default

    /**
     * Passed unchanged to each repository request in getPickStocks; how the 18-hour value is
     * applied is up to CacheStrategy.
     */
    private val cacheStrategy = CacheStrategy.OneDay.OnlyToday(18L, TimeUnit.HOURS)

    /**
     * 排序 flow, 預設先發射[Sort.Base.StockInfo].
     */
    private val _sortFlow: Flow<Sort> by lazy {
        // Lazy, so one flow object serves all callers. onStart runs per collection, so each
        // collector first sees Base.StockInfo and then the replayed last setSort value, if any.
        // This lets combine in getPickStockRealTimeFlow emit before any sort is chosen, and
        // conflate lets a slow collector skip to the newest sort.
        sortSharedFlow
            .onStart {
                emit(Sort.Base.StockInfo)
            }.conflate()
    }

    /**
     * 已請求過的籌碼集中度資料快取.
     */
    private val pickStockDisplayTotalFlows by lazy {
        // Keyed by PickStockType.id; an entry is added the first time its id is requested and is
        // reused afterwards. The stored flows are cold, so each collection reruns the whole
        // pipeline, while state captured when the flow was built is shared.
        LongSparseArray<Flow<PickStockDisplayTotal>>()
    }

    /**
     * 切換短線/長線 flow, 預設先發射[Switch.None].
     */
    private val _switchFlow: Flow<Switch>
        get() = switchSharedFlow.onStart { emit(Switch.None) }

    private val computeScope = CoroutineScope(SupervisorJob() + computeDispatcher)

    /**
     * 取得籌碼集中度[PickStockDisplay] flow.
     *
     * @param pickStockType [PickStockType] 籌碼族群類型
     * @see concatRealTime
     * @see getSortFlow
     */
    override fun getPickStockRealTimeFlow(pickStockType: PickStockType): Flow<List<PickStockDisplay>> {
        //初始化取得資料規則快取
        if (pickStockDisplayTotalFlows.indexOfKey(pickStockType.id) < 0) {
            // Created only on the first request for this id. Later calls get the same flow,
            // including its captured initType, so a type that was switched stays switched for new
            // collectors.
            pickStockDisplayTotalFlows.put(pickStockType.id, createDataFlow(pickStockType))
        }

        // transformLatest cancels the previous quote subscription whenever a new total arrives and
        // subscribes for the new key list. combine re-sorts on either a new quote list or a new
        // sort. flowOn moves all upstream work onto computeDispatcher.
        return pickStockDisplayTotalFlows.get(pickStockType.id)
            .transformLatest { emitAll(concatRealTime(it)) }
            .sample(REAL_TIME_SAMPLE_TIME)
            .combine(_sortFlow) { displays, sort -> combineSort(displays, sort) }
            .flowOn(computeDispatcher)
    }

    /**
     * 建立資料 flow.
     *
     * @param pickStockType [PickStockType] 籌碼集中度類型
     */
    private fun createDataFlow(pickStockType: PickStockType): Flow<PickStockDisplayTotal> {

        // Captured by the map lambda below and mutated there, so it remembers the last applied
        // switch across emissions and across collections of the cached flow.
        var initType = pickStockType

        // The switch flow emits None first, then the replayed last switchType value, so the first
        // fetch uses the current side without waiting for a switch.
        return _switchFlow
            .map { switch ->
                when (switch) {
                    is Switch.To.LongType -> {
                        // Flips only when the current type is on the other side. For example, a
                        // long type receiving Switch.To.ShortType becomes initType.reverse(), and
                        // a second ShortType leaves it unchanged.
                        when {
                            initType.isShortType -> {
                                initType = initType.reverse()
                            }
                        }
                    }
                    is Switch.To.ShortType -> {
                        // Mirror of the long case: only a long type is reversed, so repeated
                        // ShortType switches do not flip it back and forth.
                        when {
                            initType.isLongType -> {
                                initType = initType.reverse()
                            }
                        }
                    }
                    // Keeps whatever type initType already holds, which is the constructor type or
                    // the last switched one.
                    Switch.None -> {
                        //do nothing, no need to reverse type
                    }
                }

                // Emitting the type on every switch, even an unchanged one, causes the stock list
                // to be fetched again below.
                initType
            }
            .map { pickStockType ->
                val resultDisplays = getPickStocks(pickStockType)
                    .map { commKey ->
                        PickStockDisplay(
                            commKey = commKey,
                            commName = null,
                            dealPrice = null,
                            limitUp = null,
                            limitDown = null,
                            change = null,
                            changeRate = null,
                            bigStockHolderDepositoryRate = null,
                            bigStockHolderDepositoryRateChange = null,
                            nearFourWeeksDepositoryRateChange = null,
                            subjectType = SubjectType.DEFAULT
                        )
                    }

                // Each display carries only its commKey here; names, prices and holder rates stay
                // null until combineDtno and concatRealTime fill them. rankingMap stays empty
                // until the next combine merges in the ranking flow. Nothing reaches downstream
                // until both the ranking and the dtno flows have emitted at least once.
                PickStockDisplayTotal(
                    displays = resultDisplays,
                    sort = Sort.Base.StockInfo,
                    rankingMap = emptyMap()
                )
            }
            .combine(
                stockHolderRankingUseCase.getStockHolderRankingMapFlow()
            ) { prev, nextRanking ->
                combineRankingMap(prev, nextRanking)
            }
            .combine(
                mainStockHolderUseCase.getDtnoFlow()
            ) { prev, nextDtno ->
                combineDtno(prev, nextDtno)
            }
            .flowOn(computeDispatcher)
            .conflate()
    }

    /**
     * 取得籌碼集中度股票清單.
     *
     * @param type 訂閱的籌碼類型
     */
    internal suspend fun getPickStocks(type: PickStockType): List<String> {
        // Runs the remote-config read and the repository call on computeDispatcher.
        return withContext(computeDispatcher) {
            val typeDtnoPair = getDtnoAndParamFromConfig(type)
            // A failed result, a null list or entries with a null commKey all shrink the output,
            // so a failing fetch yields an empty stock list rather than an error.
            return@withContext dtnoRepository.getPickStockCaches(
                cacheStrategy = cacheStrategy,
                pickStockType = type,
                dtno = typeDtnoPair.first,
                param = typeDtnoPair.second
            )
                .getOrNull()
                ?.mapNotNull { it.commKey }
                ?: emptyList()
        }
    }

    /**
     * 依據[pickStockType]取得 Dtno 和 param.
     */
    private fun getDtnoAndParamFromConfig(
        pickStockType: PickStockType
    ): Pair<Long, String> {
        // Each of the six types reads its own dtno and param keys. Because this when is an
        // expression with no else, a new PickStockType case will not compile until it is mapped
        // here. A dtno value that is not numeric becomes 0 through toLongOrDefault.
        return when (pickStockType) {
            PickStockType.LongType.Dtno.One -> {
                firebaseRemoteConfig.getString(RemoteConfigKey.PickStockLongDtnoOne)
                    .toLongOrDefault(0) to
                        firebaseRemoteConfig.getString(RemoteConfigKey.PickStockLongParamOne)
            }
            PickStockType.LongType.Dtno.Two -> {
                firebaseRemoteConfig.getString(RemoteConfigKey.PickStockLongDtnoTwo)
                    .toLongOrDefault(0) to
                        firebaseRemoteConfig.getString(RemoteConfigKey.PickStockLongParamTwo)
            }
            PickStockType.LongType.Dtno.Three -> {
                firebaseRemoteConfig.getString(RemoteConfigKey.PickStockLongDtnoThree)
                    .toLongOrDefault(0) to
                        firebaseRemoteConfig.getString(RemoteConfigKey.PickStockLongParamThree)
            }
            PickStockType.ShortType.Dtno.One -> {
                firebaseRemoteConfig.getString(RemoteConfigKey.PickStockShortDtnoOne)
                    .toLongOrDefault(0) to
                        firebaseRemoteConfig.getString(RemoteConfigKey.PickStockShortParamOne)
            }
            PickStockType.ShortType.Dtno.Two -> {
                firebaseRemoteConfig.getString(RemoteConfigKey.PickStockShortDtnoTwo)
                    .toLongOrDefault(0) to
                        firebaseRemoteConfig.getString(RemoteConfigKey.PickStockShortParamTwo)
            }
            PickStockType.ShortType.Dtno.Three -> {
                firebaseRemoteConfig.getString(RemoteConfigKey.PickStockShortDtnoThree)
                    .toLongOrDefault(0) to
                        firebaseRemoteConfig.getString(RemoteConfigKey.PickStockShortParamThree)
            }
        }
    }

    /**
     * 結合[stockHolderRankingUseCase] flow 資料.
     */
    internal suspend fun combineRankingMap(
        total: PickStockDisplayTotal,
        rankingMap: Map<String, StockHolderRanking>
    ): PickStockDisplayTotal {
        // Replaces only rankingMap; displays and sort pass through unchanged.
        return withContext(computeDispatcher) {
            total.copy(
                rankingMap = rankingMap
            )
        }
    }

    /**
     * 結合[mainStockHolderUseCase] flow 資料.
     */
    internal suspend fun combineDtno(
        total: PickStockDisplayTotal,
        mainDtnoResult: Result<MainDtno>
    ): PickStockDisplayTotal {
        return withContext(computeDispatcher) {
            // On a failed result, all three cache maps are empty, so each lookup below falls to
            // the OrDefault helpers and subjectType becomes STOCK.
            val dtno = mainDtnoResult.getOrDefault(
                MainDtno(
                    stockHolderAboutNearFourWeekChangeRateCacheMap =
                    emptyMap(),
                    stockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheMap =
                    emptyMap(),
                    etfPropertyCacheMap = emptyMap(),
                )
            )

            val actualDisplays: MutableList<PickStockDisplay> = mutableListOf()

            // Iterates in fetched order, so the output keeps the repository order until
            // combineSort runs.
            total.displays.forEach {
                val depositoryCache =
                    mainStockHolderUseCase.getStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheOrDefault(
                        commKey = it.commKey,
                        cacheMap = dtno.stockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheMap
                    )

                val nearFourWeekChangeRateCache =
                    mainStockHolderUseCase.getStockHolderAboutNearFourWeekChangeRateCacheOrDefault(
                        commKey = it.commKey,
                        cacheMap = dtno.stockHolderAboutNearFourWeekChangeRateCacheMap
                    )

                val subjectType = getSubjectTypeByEtfPropertyMap(it.commKey, dtno.etfPropertyCacheMap)

                // Keys without an entry in rankingMap are dropped. For example, keys A and B with
                // a ranking only for A give a one-item list. Upstream combine always passes the
                // unfiltered list, so a key dropped now reappears once its ranking arrives.
                val display = total.rankingMap[it.commKey]
                    ?.let { ranking ->
                        it.copy(
                            commName = ranking.commName,
                            bigStockHolderDepositoryRate = mainStockHolderUseCase.chooseDepositoryRate(
                                stockHolderCache = depositoryCache,
                                ranking = ranking
                            ),
                            bigStockHolderDepositoryRateChange = mainStockHolderUseCase.chooseDepositoryOneWeekChangeRate(
                                stockHolderCache = depositoryCache,
                                ranking = ranking
                            ),
                            nearFourWeeksDepositoryRateChange = mainStockHolderUseCase.chooseNearFourWeekChangeRate(
                                stockHolderCache = nearFourWeekChangeRateCache,
                                ranking = ranking
                            ),
                            subjectType = subjectType
                        )
                    }
                if (display != null) {
                    actualDisplays.add(display)
                }
            }

            total.copy(
                displays = actualDisplays
            )
        }
    }

    /**
     * 透過[etfPropertyCacheMap]取得股票類型.
     * 如果有包含[commKey], 回傳ETF, 反之回傳STOCK.
     */
    internal fun getSubjectTypeByEtfPropertyMap(
        commKey: String,
        etfPropertyCacheMap: Map<String, EtfPropertyCache>
    ) =
        when {
            // Any key present in the ETF property map is an ETF and every other key is STOCK, so
            // DEFAULT is never returned here.
            etfPropertyCacheMap.containsKey(commKey) -> {
                SubjectType.ETF
            }

            else -> {
                SubjectType.STOCK
            }
        }

    /**
     * 排序法則.
     *
     * @see [Sort]
     */
    internal suspend fun combineSort(
        displays: List<PickStockDisplay>, sort: Sort
    ): List<PickStockDisplay> {
        return withContext(computeDispatcher) {
            when (sort) {
                // The eight directional cases sort with their own pickStockComparator, and
                // sortedWith keeps equal items in their prior order. Any Base sort returns the
                // list as it is. As an exhaustive when expression, this fails to compile if a new
                // Sort case is added without being handled.
                Sort.Ascend.StockInfo,
                Sort.Ascend.RealtimeInfo,
                Sort.Ascend.StockHolderInfo,
                Sort.Ascend.ChipStatus,
                Sort.Descend.StockInfo,
                Sort.Descend.RealtimeInfo,
                Sort.Descend.StockHolderInfo,
                Sort.Descend.ChipStatus -> {
                    displays.sortedWith(sort.pickStockComparator)
                }
                is Sort.Base -> {
                    displays
                }
            }
        }
    }

    /**
     * 將商品資料和即時報價資料做結合.
     */
    internal suspend fun concatRealTime(total: PickStockDisplayTotal): Flow<List<PickStockDisplay>> {
        // Both quote flows must emit once before their pair reaches scan. scan emits
        // total.displays immediately, so the list appears before any quote arrives.
        return withContext(computeDispatcher) {
            stockCommodityUseCase.invoke(total.displays.map { it.commKey })
                .combine(stockTickUseCase.invoke(total.displays.map { it.commKey })) { commodities, ticks ->
                    commodities to ticks
                }
                .scan(total.displays) { prev, next ->
                    val (commodities, ticks) = next
                    // Each step updates the previous list, so a field filled earlier keeps its
                    // value if a later commodity list or tick map lacks that key. Commodities are
                    // matched by stockId against commKey.
                    prev.map { display ->
                        commodities.find { commodity -> commodity.stockId == display.commKey }
                            ?.let { commodity ->
                                display.copy(
                                    commName = commodity.stockName,
                                    limitUp = commodity.limitUp,
                                    limitDown = commodity.limitDown
                                )
                            } ?: display
                    }.map { display ->
                        ticks[display.commKey]
                            ?.let { tick ->
                                display.copy(
                                    dealPrice = tick.closePrice,
                                    change = tick.priceChanged,
                                    changeRate = tick.priceChangedPercentage
                                )
                            } ?: display
                    }
                }
        }
    }

    /**
     * Returns the shared lazy sort flow, with its leading Base.StockInfo on every collection.
     */
    override fun getSortFlow(): Flow<Sort> {
        return _sortFlow
    }

    /**
     * Stored in the replay-1 shared flow, so later collectors also receive this sort after the
     * initial default.
     */
    override suspend fun setSort(sort: Sort) {
        withContext(computeDispatcher) {
            sortSharedFlow.emit(sort)
        }
    }

    /**
     * Every collected data flow listens to the same switch flow, so one call flips the long/short
     * side for all cached types and triggers a fresh fetch for each of them.
     */
    override suspend fun switchType(to: Switch.To) {
        withContext(computeDispatcher) {
            switchSharedFlow.emit(to)
        }
    }

    /**
     * Returns a fresh flow on each call that starts with Switch.None before the replayed switch.
     */
    override fun getSwitchFlow(): Flow<Switch> {
        return _switchFlow
    }

    /**
     * Cancels computeScope and its SupervisorJob. The flows returned above run in their
     * collectors' coroutines and are not bound to this scope.
     */
    override fun release() {
        computeScope.cancel()
    }
}
