/*
 * Keeps the user's custom stock groups and turns them into screen states. Every change to the
 * group list (server fetch, cache refresh, add or delete) is emitted into one replaying shared
 * flow. The total flow turns each result into raw data, combines it with the holder ranking map
 * and the main dtno result, and builds one row per stock with depository rates and subject type.
 * getCustomGroupViewStateFlow picks the group at a given position, subscribes to live commodity
 * and tick data for its stocks, samples the output and applies the latest sort from a second
 * replaying shared flow.
 */
package com.privovio.chipkstockholder.model.customgroup

import com.privovio.chipkstockholder.model.room.property.EtfPropertyCache
import com.privovio.chipkstockholder.model.sort.Sort
import com.privovio.chipkstockholder.model.stock.SubjectType
import com.privovio.chipkstockholder.model.stockholder.MainDtno
import com.privovio.chipkstockholder.model.stockholder.MainStockHolderUseCase
import com.privovio.chipkstockholder.model.stockholder.StockHolderRanking
import com.privovio.chipkstockholder.model.stockholder.StockHolderRankingUseCase
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.group.ICustomGroupProvider
import com.privovio.publicfeature.commodity.usecase.StockCommodityUseCase
import com.privovio.publicfeature.instanttick.usecase.InstantTickUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.withContext

/**
 * ## 自選股內容中心
 * 1. 資料源在背景更新會發送結果給內容中心, 中心裡做好 concat(集合) 與 combine(合併)
 * 以上兩項運算.
 *
 * 2. UI 端發送的訊號, 交給這個內容中心去決定是否需要 request, 得到結果後會發送給內容中心.
 */
class CustomGroupUseCaseImpl internal constructor(
    private val customGroupProvider: ICustomGroupProvider,
    private val mainStockHolderUseCase: MainStockHolderUseCase,
    private val stockHolderRankingUseCase: StockHolderRankingUseCase,
    private val stockCommodityUseCase: StockCommodityUseCase,
    private val stockTickUseCase: InstantTickUseCase
) : CustomGroupUseCase {

    /**
     * Replay of one lets a collector that arrives later still receive the last group result. The
     * onStart blocks downstream emit the cache first, so such a collector can see the cache and
     * then the replayed value.
     */
    private val broadcastDataSharedFlow =
        MutableSharedFlow<Result<List<CustomGroupData>>>(replay = 1)

    /**
     * Holds the last sort passed to setSort, and replays it to each new collector of _sortFlow.
     */
    private val sortSharedFlow = MutableSharedFlow<Sort>(replay = 1)

    /**
     * Every flowOn and withContext in this class runs on this dispatcher, so list building and
     * sorting stay off the caller's thread.
     */
    private val operatorDispatcher: CoroutineDispatcher = Dispatchers.Default

    private val operatorScope = CoroutineScope(SupervisorJob() + operatorDispatcher)

    /**
     * Each collector first gets the cache, even when it is empty, then every broadcast. Conflate
     * keeps only the newest value for a slow collector.
     */
    private val _customGroupDataFlow: Flow<Result<List<CustomGroupData>>> by lazy {
        broadcastDataSharedFlow
            .onStart {
                emit(Result.success(getCacheData()))
            }
            .conflate()
    }

    private val _customGroupViewTotalFlow: Flow<Result<CustomGroupTotal>> by lazy {
        broadcastDataSharedFlow
            .onStart {
                // Unlike _customGroupDataFlow, an empty cache emits nothing here. No empty total
                // appears before the server answers.
                val cache = getCacheData()
                // This chain emits nothing until the ranking flow and the dtno flow have each
                // emitted at least once, because combine needs a value from every side.
                if (cache.isNotEmpty()) {
                    /*快取資料寫入*/
                    emit(Result.success(cache))
                }
            }
            .map { result ->
                /*將來源 result 轉換成彙總原始資料*/
                CustomGroupRawData(
                    customGroupDataResult = result,
                    sort = Sort.Ascend.StockInfo,
                    stockHolderRankingMap = emptyMap()
                )
            }
            .combine(getRankingFlow()) { customGroupRawData, rankingMap ->
                /*合併 自選股內容與法人籌碼*/
                combineCustomGroupAndRanking(customGroupRawData, rankingMap)
            }
            .combine(getCustomGroupMainDtnoFlow()) { customGroupRawData, mainDtnoResult ->
                /*合併 彙總資料(含法人籌碼)與計算日期*/
                combineDtno(customGroupRawData, mainDtnoResult)
            }
            .flowOn(operatorDispatcher)
            .conflate()
    }

    /**
     * Seeding with Ascend.StockInfo gives the combine in getCustomGroupViewStateFlow a sort before
     * any setSort call.
     */
    private val _sortFlow: Flow<Sort> by lazy {
        sortSharedFlow
            .onStart {
                emit(Sort.Ascend.StockInfo)
            }
            .conflate()
    }

    override fun getCacheData(): List<CustomGroupData> = customGroupProvider.getCacheData()

    /**
     * flatMapLatest cancels the previous real-time subscription each time a new total arrives, so
     * only the newest group list is quoted. sample then passes on at most one state per
     * REAL_TIME_SAMPLE_TIME. Combining with sort re-sorts the last sampled state as soon as the
     * sort changes.
     */
    override fun getCustomGroupViewStateFlow(position: Int): Flow<Result<CustomGroupViewState>> =
        _customGroupViewTotalFlow.flatMapLatest { result ->
            result.fold(
                onSuccess = { customGroupTotal ->
                    concatRealTimeData(customGroupTotal, position)
                },
                onFailure = { throwable ->
                    flowOf(Result.failure<CustomGroupViewState>(throwable))
                }
            )
        }
        .sample(REAL_TIME_SAMPLE_TIME)
        .combine(getSortFlow()) { result, sort ->
            combineSort(result, sort)
        }
        .flowOn(operatorDispatcher)

    override fun getCustomGroupDataFlow(): Flow<Result<List<CustomGroupData>>> =
        _customGroupDataFlow

    override suspend fun setSort(sort: Sort) {
        // The sort is emitted on operatorDispatcher. The replayed value reaches both current and
        // future collectors of getSortFlow.
        withContext(operatorDispatcher) {
            sortSharedFlow.emit(sort)
        }
    }

    private fun getRankingFlow(): Flow<Map<String, StockHolderRanking>> =
        stockHolderRankingUseCase.getStockHolderRankingMapFlow()

    /**
     * 混合：  自選股內容 + 法人籌碼
     */
    private suspend fun combineCustomGroupAndRanking(
        customGroupData: CustomGroupRawData,
        rankingMap: Map<String, StockHolderRanking>,
    ): CustomGroupRawData = withContext(operatorDispatcher) {
        // Only the ranking map is replaced. The sort set in the total flow's map step stays as it
        // was.
        customGroupData.copy(stockHolderRankingMap = rankingMap)
    }

    override fun getSortFlow(): Flow<Sort> = _sortFlow

    private suspend fun combineSort(
        viewStateResult: Result<CustomGroupViewState>,
        sort: Sort
    ): Result<CustomGroupViewState> = withContext(operatorDispatcher) {
        // Only Normal states are sorted. Limit, Error and failures pass through unchanged.
        viewStateResult.map { viewState ->
            if (viewState is CustomGroupViewState.Normal) {
                // sortOutputs returns a new list, so the incoming state object is left untouched.
                viewState.copy(singles = sortOutputs(viewState.singles, sort))
            } else {
                viewState
            }
        }
    }

    private fun getCustomGroupMainDtnoFlow(): Flow<Result<MainDtno>> =
        mainStockHolderUseCase.getDtnoFlow()

    private suspend fun combineDtno(
        customGroupRawData: CustomGroupRawData,
        mainDtnoResult: Result<MainDtno>
    ): Result<CustomGroupTotal> = withContext(operatorDispatcher) {
        // If the group result is a failure, it passes through unchanged. A failed dtno result
        // makes getOrThrow throw inside mapCatching, which turns it into a failed Result. A docNo
        // that is not a number fails the same way.
        customGroupRawData.customGroupDataResult.mapCatching { customGroupDataList ->
            val mainDtno = mainDtnoResult.getOrThrow()
            val rankingMap = customGroupRawData.stockHolderRankingMap
            CustomGroupTotal(
                setting = CustomGroupSetting(
                    sort = customGroupRawData.sort,
                    stockHolderRankingMap = rankingMap
                ),
                data = customGroupDataList.map { group ->
                    CustomGroupMainGroup(
                        docNo = group.docNo.toInt(),
                        docName = group.docName,
                        singles = group.stockList.map { commKey ->
                            // A stock without a ranking of the user's uses the default thresholds.
                            val ranking = rankingMap[commKey]
                                ?: stockHolderRankingUseCase.getDefaultStockHolderRanking(commKey)
                            // Looks up this stock in the dtno cache map and falls back to a
                            // default entry when it is missing. The row therefore always has a
                            // cache object to choose rates from.
                            val depositoryCache =
                                mainStockHolderUseCase.getStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheOrDefault(
                                    commKey = commKey,
                                    cacheMap = mainDtno.stockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheMap
                                )
                            // Gets the four-week change cache in the same way, from its own map in
                            // the dtno result.
                            val nearFourWeekCache =
                                mainStockHolderUseCase.getStockHolderAboutNearFourWeekChangeRateCacheOrDefault(
                                    commKey = commKey,
                                    cacheMap = mainDtno.stockHolderAboutNearFourWeekChangeRateCacheMap
                                )
                            // Price and limit fields start as null, and concatRealTimeData fills
                            // them later. The name comes from the user's ranking when there is
                            // one, and otherwise from the depository cache.
                            CustomGroupMainSingle(
                                commKey = commKey,
                                commName = rankingMap[commKey]?.commName ?: depositoryCache.commName,
                                dealPrice = null,
                                limitUp = null,
                                limitDown = null,
                                change = null,
                                changeRate = null,
                                bigStockHolderDepositoryRate = mainStockHolderUseCase.chooseDepositoryRate(
                                    stockHolderCache = depositoryCache,
                                    ranking = ranking
                                ),
                                bigStockHolderDepositoryRateChange = mainStockHolderUseCase.chooseDepositoryOneWeekChangeRate(
                                    stockHolderCache = depositoryCache,
                                    ranking = ranking
                                ),
                                nearFourWeeksDepositoryRateChange = mainStockHolderUseCase.chooseNearFourWeekChangeRate(
                                    stockHolderCache = nearFourWeekCache,
                                    ranking = ranking
                                ),
                                subjectType = getSubjectTypeByEtfPropertyMap(commKey, mainDtno.etfPropertyCacheMap)
                            )
                        }
                    )
                }
            )
        }
    }

    /**
     * The ETF property map is the only test. A key present there is an ETF, and every other key
     * counts as a stock.
     */
    private fun getSubjectTypeByEtfPropertyMap(
        commKey: String,
        cacheMap: Map<String, EtfPropertyCache>
    ): SubjectType = if (cacheMap.containsKey(commKey)) SubjectType.ETF else SubjectType.STOCK

    /**
     * 依顯示中的群組位置組成畫面資料, 並接上即時資料
     */
    private suspend fun concatRealTimeData(
        total: CustomGroupTotal,
        position: Int,
    ): Flow<Result<CustomGroupViewState>> = withContext(operatorDispatcher) {
        // A position outside the list gives an empty list, so the screen gets an empty Normal
        // state rather than an error.
        val singleList = total.data.getOrNull(position)?.singles.orEmpty()
        /*超過 SHOW_LIMIT 檔不顯示報價*/
        if (singleList.size > SHOW_LIMIT) {
            // Exactly 50 stocks are still quoted, while 51 give Limit and open no commodity or
            // tick subscription.
            return@withContext flowOf(Result.success<CustomGroupViewState>(CustomGroupViewState.Limit))
        }
        // An empty group gives one Normal state with no rows and opens no real-time subscription.
        if (singleList.isEmpty()) {
            return@withContext flowOf(Result.success<CustomGroupViewState>(CustomGroupViewState.Normal(singleList)))
        }
        // The same key list is given to both use cases. Each row is matched back to its data by
        // commKey, so the output keeps the group's order.
        val subscribeCommKeys = singleList.map { it.commKey }
        // combine emits only after both the commodity and the tick flows have produced a value.
        // Until then, the onStart state below stays on screen.
        stockCommodityUseCase(subscribeCommKeys)
            .combine(stockTickUseCase(subscribeCommKeys)) { commodities, ticks ->
                val resultSingleList = singleList.map { single ->
                    val withCommodity = commodities.firstOrNull { it.stockId == single.commKey }?.let { commodity ->
                        single.copy(
                            commName = single.commName ?: commodity.stockName,
                            limitUp = commodity.limitUp,
                            limitDown = commodity.limitDown
                        )
                    } ?: single
                    // Tick values overwrite price, change and change rate. Without a tick for this
                    // key, the row keeps the commodity-enriched data. The commodity name is used
                    // only when the row has no name yet.
                    ticks[single.commKey]?.let { tick ->
                        withCommodity.copy(
                            dealPrice = tick.closePrice,
                            change = tick.priceChanged,
                            changeRate = tick.priceChangedPercentage
                        )
                    } ?: withCommodity
                }
                // Each new commodity or tick emission rebuilds the whole list from the unquoted
                // singleList, so values from an earlier emission are not carried over.
                Result.success<CustomGroupViewState>(CustomGroupViewState.Normal(resultSingleList))
            }
            .onStart {
                // The rows without quotes are shown first, so the screen does not wait for the
                // first tick.
                emit(Result.success(CustomGroupViewState.Normal(singleList)))
            }
    }

    /**
     * Base keeps the group's own order. Each Ascend and Descend value sorts with its own
     * comparator, and since sortedWith is stable, rows that compare equal keep their group order.
     */
    private fun sortOutputs(singles: List<CustomGroupMainSingle>, sort: Sort): List<CustomGroupMainSingle> =
        when (sort) {
            is Sort.Base -> singles
            Sort.Ascend.StockInfo,
            Sort.Ascend.RealtimeInfo,
            Sort.Ascend.StockHolderInfo,
            Sort.Ascend.ChipStatus,
            Sort.Descend.StockInfo,
            Sort.Descend.RealtimeInfo,
            Sort.Descend.StockHolderInfo,
            Sort.Descend.ChipStatus -> singles.sortedWith(sort.mainSingleComparator)
        }

    /**
     * The server result is broadcast whether it succeeds or fails. A failure reaches the view
     * state flow as a failed Result instead of being thrown to the caller.
     */
    override suspend fun fetchFromServer(isInit: Boolean) {
        withContext(operatorDispatcher) {
            broadcastDataSharedFlow.emit(customGroupProvider.fetchCustomGroupFromServer())
        }
    }

    /**
     * 更新從快取取值
     */
    override suspend fun refreshFromCache() {
        // Reads the provider cache again and broadcasts it as a success, which rebuilds the totals
        // without a server request.
        withContext(operatorDispatcher) {
            broadcastDataSharedFlow.emit(Result.success(customGroupProvider.getCacheData()))
        }
    }

    /**
     * 同步加入追蹤清單
     *
     * @param docNo 群組ID
     * @param commKey 股票ID
     */
    override suspend fun addStockInGroup(docNo: Int, commKey: String): Boolean =
        withContext(operatorDispatcher) {
            // The provider receives the group id as a string, matching the docNo field that
            // combineDtno parses back with toInt.
            val result = customGroupProvider.addStockInGroup(docNo.toString(), commKey)
            // The provider's result is broadcast even on failure, so open screens rebuild from it.
            // The caller also learns the outcome from the returned Boolean.
            broadcastDataSharedFlow.emit(result)
            result.isSuccess
        }

    /**
     * 同步刪除追蹤清單
     *
     * @param docNo 群組ID
     * @param commKey 股票ID
     */
    override suspend fun deleteStockInGroup(docNo: Int, commKey: String):Boolean =
            withContext(operatorDispatcher) {
                // Works the same way as addStockInGroup, using the provider's delete call.
                val result = customGroupProvider.deleteStockInGroup(docNo.toString(), commKey)
                // The result is broadcast before the Boolean is returned, so collectors get the
                // new list when this call returns.
                broadcastDataSharedFlow.emit(result)
                result.isSuccess
            }

    override fun release() {
        operatorScope.cancel()
    }

    companion object {
        /**
         * Sampling period in milliseconds for getCustomGroupViewStateFlow.
         */
        private const val REAL_TIME_SAMPLE_TIME = 250L
        /**
         * Largest group size that still gets real-time quotes in concatRealTimeData.
         */
        private const val SHOW_LIMIT = 50
    }
}
