/*
 * Feeds a stock detail screen from coroutine flows. A replayed shared flow holds the selected
 * stock's key and name, and drives three flows: the realtime quote, the minute trend and the
 * display properties. A second replayed flow holds the row position, which is combined with the
 * key list to give the pager state. Each stock key's realtime chain is kept in a map so it can be
 * reused. cancelCoroutines cancels the launch scope, empties that map and rebuilds the derived
 * flows; after it runs, the use case can be collected again.
 */
package com.privovio.chipkstockholder.model.stockdetail

import com.privovio.chipkstockholder.model.customgroup.CustomGroupUseCase
import com.privovio.chipkstockholder.model.dtno.DtnoRepository
import com.privovio.chipkstockholder.model.portal.PortalRepository
import com.privovio.chipkstockholder.model.room.property.EtfPropertyCache
import com.privovio.chipkstockholder.model.stock.SubjectType
import com.privovio.chipkstockholder.model.util.CacheStrategy
import com.privovio.chipkstockholder.view.stockdetail.StockDetailInfo
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.publicfeature.commodity.usecase.StockCommodity
import com.privovio.publicfeature.commodity.usecase.StockCommodityUseCase
import com.privovio.publicfeature.instanttick.Tick
import com.privovio.publicfeature.instanttick.TransactionType
import com.privovio.publicfeature.instanttick.usecase.InstantTickUseCase
import com.privovio.publicfeature.minutetrade.repository.price.MinutePriceRepository
import com.privovio.publicfeature.minutetrade.repository.price.RepositoryMinutePrice
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.reactive.asFlow

/**
 * Emits go through the Default dispatcher, and the per-stock quote, trend and property chains are
 * built here.
 */
class StockDetailUseCaseImpl(
    private val detailKeyWithNameUseCase: DetailKeyWithNameUseCase,
    private val customGroupUseCase: CustomGroupUseCase,
    private val stockCommodityUseCase: StockCommodityUseCase,
    private val stockTickUseCase: InstantTickUseCase,
    private val minutePriceRepository: MinutePriceRepository,
    private val dtnoRepository: DtnoRepository,
    private val portalRepository: PortalRepository
) : StockDetailUseCase {

    /**
     * The three byte values encode TransactionType for StockDetailRealtime.transactionType;
     * REAL_TIME_SAMPLE_TIME is the sample period of getRealTimeFlow, in milliseconds.
     */
    companion object {
        private const val VALUE_BID = 0.toByte()
        private const val VALUE_ASK = 1.toByte()
        private const val VALUE_NEUTRAL = 2.toByte()
        private const val REAL_TIME_SAMPLE_TIME: Long = 250
    }

    /**
     * replay = 1 lets a collector that subscribes late still receive the latest position,
     * including the one launched by getRowPositionFlow.
     */
    private val positionSharedFlow = MutableSharedFlow<Int>(replay = 1)
    /**
     * replay = 1 keeps the last selected stock, so the realtime, trend and property flows start
     * from the current stock even when collected after setStockDetailInfo.
     */
    private val stockInfoSharedFlow = MutableSharedFlow<StockDetailInfo>(replay = 1)

    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
    /**
     * This is a var because cancelCoroutines swaps in a fresh scope. SupervisorJob keeps one
     * failed launch from cancelling the others.
     */
    private var computeScope = CoroutineScope(SupervisorJob() + dispatcher)

    /**
     * Rebuilt by cancelCoroutines; every consumer reads it through getStockDetailInfoFlow.
     */
    private var _singleStockInfoFlow: Flow<StockDetailInfo> =
        stockInfoSharedFlow.initSingleStockInfoFlow()
    private var _positionFlow: Flow<Int> = positionSharedFlow.initPositionFlow()
    /**
     * Keyed by commKey; selecting a key again reuses the stored flow instead of building a new
     * chain, and cancelCoroutines clears it.
     */
    private val realTimeFlowMap by lazy { mutableMapOf<String, Flow<List<StockDetailRealtime>>>() }
    /**
     * Both strategies use the same OnlyToday window; the dtno one serves the stock and ETF
     * property loads, the portal one the target cache.
     */
    private val dtnoCacheStrategy = CacheStrategy.OneDay.OnlyToday(525L , TimeUnit.MINUTES)
    private val portalCacheStrategy = CacheStrategy.OneDay.OnlyToday(525L , TimeUnit.MINUTES)

    override fun getStockDetailInfoFlow(): Flow<StockDetailInfo> = _singleStockInfoFlow

    /**
     * Downstream, initSingleStockInfoFlow drops an emission equal to the previous one, so setting
     * the same key and name twice does not restart the stock-driven flows.
     */
    override suspend fun setStockDetailInfo(commKey: String, commName: String) {
        withContext(dispatcher) {
            stockInfoSharedFlow.emit(StockDetailInfo(commKey, commName))
        }
    }

    /**
     * combine emits whenever either the key list or the position changes. A null result from
     * combineRowPosition is dropped, and distinctUntilChanged suppresses identical consecutive
     * StockDetail values.
     */
    override fun getStockDetailFlow(
        param: KeyWithNameParam,
        initPosition: Int
    ): Flow<StockDetail> =
        combine(
            detailKeyWithNameUseCase.getCommKeyWithNameFlow(param),
            getRowPositionFlow(initPosition)
        ) { commKeyWithNames, rowPosition ->
            combineRowPosition(commKeyWithNames, rowPosition)
        }.filterNotNull()
            .distinctUntilChanged()

    /**
     * Clearing the replay cache keeps a previous screen's position from being replayed before
     * initPosition. The emit is launched in computeScope because this function does not suspend,
     * and replay = 1 keeps the value for a collector that arrives afterwards.
     */
    private fun getRowPositionFlow(initPosition: Int): Flow<Int> {
        positionSharedFlow.resetReplayCache()
        computeScope.launch {
            positionSharedFlow.emit(initPosition)
        }

        return positionSharedFlow
    }

    /**
     * For example, (list, 3) gives StockDetail(3, list), while (list, -1) gives null, which
     * getStockDetailFlow filters out, so -1 emits nothing.
     */
    private suspend fun combineRowPosition(
        commKeyWithNames: List<CommKeyWithName>,
        rowPosition: Int
    ): StockDetail? =
        withContext(dispatcher) {
            if (rowPosition != -1) {
                StockDetail(rowPosition, commKeyWithNames)
            } else {
                null
            }
        }

    /**
     * Goes to the same shared flow that getStockDetailFlow combines; a position of -1 is
     * suppressed there.
     */
    override suspend fun changePosition(position: Int) {
        withContext(dispatcher) {
            positionSharedFlow.emit(position)
        }
    }

    /**
     * Each selected stock is paired with the ETF property map to decide its subject type.
     * flatMapLatest then cancels the previous stock's chain when a new stock arrives. The inner
     * chain folds commodity and tick updates into a one-row list, and sampling passes on at most
     * the latest value per period.
     */
    override fun getRealTimeFlow(): Flow<StockDetailRealtime> =
        getStockDetailInfoFlow().combine(getEtfPropertyMapFlow()) { stockInfo, etfPropertyMap ->
            combineEtfProperty(stockInfo, etfPropertyMap)
        }.flatMapLatest { stockInfoAndSubjectType ->
            val realTimeKey = stockInfoAndSubjectType.first.commKey
            // On a cache hit the stored flow is reused, and its seed row keeps the subject type
            // chosen when the flow was first built for that key.
            realTimeFlowMap[realTimeKey] ?: stockInfoAndSubjectType.let { stockDetailInfo ->
                stockCommodityUseCase.invoke(listOf(stockDetailInfo.first.commKey))
                    .combine(stockTickUseCase(listOf(stockDetailInfo.first.commKey))) { commodities, calculations ->
                        commodities to calculations
                    }.scan(
                        listOf(
                            StockDetailRealtime(
                                commKey = stockDetailInfo.first.commKey,
                                commName = null,
                                dealPrice = null,
                                openPrice = null,
                                highestPrice = null,
                                lowestPrice = null,
                                change = null,
                                changeRate = null,
                                dealTime = null,
                                dealAmount = null,
                                totalAmount = null,
                                transactionType = null,
                                limitUp = null,
                                limitDown = null,
                                subjectType = stockDetailInfo.second,
                                refPrice = null
                            )
                        )
                    ) { realtime, (commodities, calculations) ->
                        mapStockCalculationOrStockCommodity(
                            realtime = realtime,
                            commodities = commodities,
                            calculations = calculations
                        )
                    }.conflate().also {
                        // Stores the conflated flow under the key taken before the lookup.
                        realTimeFlowMap[realTimeKey] = it
                    }
            }
        }.sample(REAL_TIME_SAMPLE_TIME).map {
            // The scan seed has one row and each fold maps row for row, so the list always holds
            // that single row; maxByOrNull returns it, treating a null dealAmount as 0.
            it.maxByOrNull { stockRealTime ->
                stockRealTime.dealAmount ?: 0
            }
        }.filterNotNull()

    /**
     * flatMapLatest drops the previous stock's trend when the selection changes. Each minute bar
     * becomes one point whose x value is the bar's index. Reference price and limits come from the
     * commodity, and dealAmount and totalVolume both take the bar's volume converted to Int.
     */
    override fun getTrendRealTimeFlow(): Flow<List<StockDetailTrendRealtime>> =
        getStockDetailInfoFlow().flatMapLatest { stockInfo ->
            getCommodityAndMinutePriceListFlow(stockInfo.commKey).map { stockCommodityAndMinutePriceList ->
                stockCommodityAndMinutePriceList.first.map { minutePrice ->
                    StockDetailTrendRealtime(
                        commKey = stockCommodityAndMinutePriceList.second.stockId,
                        xAxis = minutePrice.index.toFloat(),
                        dealAmount = minutePrice.volume.toInt(),
                        closePrice = minutePrice.close,
                        refPrice = stockCommodityAndMinutePriceList.second.referencePrice,
                        totalVolume = minutePrice.volume.toInt() ,
                        limitUp = stockCommodityAndMinutePriceList.second.limitUp,
                        limitDown = stockCommodityAndMinutePriceList.second.limitDown,
                        highestPrice = minutePrice.high,
                        lowestPrice = minutePrice.low
                    )
                }
            }
        }

    /**
     * The minute price publisher is bridged with asFlow, and combine waits until both sources have
     * emitted. first() throws NoSuchElementException if the commodity list is empty.
     */
    private fun getCommodityAndMinutePriceListFlow(commkey: String): Flow<Pair<List<RepositoryMinutePrice>, StockCommodity>> =
        combine(
            minutePriceRepository.getData(commkey).asFlow(),
            stockCommodityUseCase.invoke(listOf(commkey))
        ) { repositoryMinutePriceList, stockCommodity ->
            repositoryMinutePriceList to stockCommodity.first()
        }

    /**
     * Emits exactly once. A failed load, or a failure inside mapCatching, yields an empty map, so
     * every stock is then tagged as STOCK.
     */
    private fun getEtfPropertyMapFlow(): Flow<Map<String, EtfPropertyCache>> = flow {
        val data = dtnoRepository.getEtfPropertyCache(dtnoCacheStrategy).mapCatching { propertyCache ->
            propertyCache.associateBy { it.commKey }
        }.getOrDefault(mapOf())
        emit(data)
    }

    /**
     * For example, with "0050" as a key in the map the result is (info, ETF); with an empty map it
     * is (info, STOCK).
     */
    private suspend fun combineEtfProperty(
        stockInfo: StockDetailInfo,
        etfPropertyCacheMap: Map<String, EtfPropertyCache>,
    ): Pair<StockDetailInfo, SubjectType> =
        withContext(dispatcher) {
            if (etfPropertyCacheMap.containsKey(stockInfo.commKey)) {
                stockInfo to SubjectType.ETF
            } else {
                stockInfo to SubjectType.STOCK
            }
        }

    /**
     * Two passes over the rows: the first fills name, limits and reference price from the matching
     * commodity, and the second fills price, volume and time fields from the tick with the same
     * key.
     */
    private suspend fun mapStockCalculationOrStockCommodity(
        realtime: List<StockDetailRealtime>,
        commodities: List<StockCommodity>,
        calculations: Map<String, Tick>,
    ): List<StockDetailRealtime> {

        return withContext(dispatcher) {
            realtime.map { stockRealTime ->

                // check realTime and stockInfo commKey
                val commodity = commodities.firstOrNull { stockCommodity ->
                    stockCommodity.stockId == stockRealTime.commKey
                }

                // A row with no matching commodity passes through unchanged, keeping the values
                // from earlier folds.
                commodity?.let { stockCommodity ->
                    stockRealTime.copy(
                        commName = stockCommodity.stockName,
                        limitUp = stockCommodity.limitUp,
                        limitDown = stockCommodity.limitDown,
                        refPrice = stockCommodity.referencePrice
                    )
                } ?: stockRealTime
            }.map { stockRealTime ->
                calculations[stockRealTime.commKey]?.let {
                    // commKey is replaced by the tick's stockId, and subjectType keeps the ETF or
                    // STOCK value set in the scan seed.
                    stockRealTime.copy(
                        commKey = it.stockId,
                        dealPrice = it.closePrice,
                        openPrice = it.openPrice,
                        highestPrice = it.highestPrice,
                        lowestPrice = it.lowestPrice,
                        change = it.priceChanged,
                        changeRate = it.priceChangedPercentage,
                        dealTime = TimeUnit.SECONDS.toMillis(it.timeInSeconds),
                        dealAmount = it.tickVolume.toInt(),
                        totalAmount = it.totalVolume.toInt(),
                        transactionType = when (it.transactionType) {
                            // The when covers all three enum values, so every tick maps to byte 0,
                            // 1 or 2; dealTime is converted from seconds, so a value of 1 becomes
                            // 1000 ms.
                            TransactionType.BID -> VALUE_BID
                            TransactionType.ASK -> VALUE_ASK
                            TransactionType.NEUTRAL -> VALUE_NEUTRAL
                        },
                        subjectType = stockRealTime.subjectType
                    )
                } ?: stockRealTime
            }
        }
    }

    /**
     * getPropertyFlow emits at most once, so nothing is emitted until all properties load, and
     * nothing at all if a load fails. After that, each stock change reuses the loaded property
     * value.
     */
    override fun getShowPropertiesFow(): Flow<ShowStockProperty> =
        combine(
            getStockDetailInfoFlow(),
            getPropertyFlow()
        ) { stockInfo, detailProperty ->
            val stockCommKey = stockInfo.commKey
            val stockMarket = getMarketType(detailProperty, stockCommKey)
            // Each slot is either its own type or NONE, so targetTypes always holds three entries
            // in the order day trade, future, warrant.
            val dayTrade = if (detailProperty.dayTradingSet.contains(stockCommKey)) {
                TargetType.DAY_TRADING
            } else {
                TargetType.NONE
            }
            val future = if (detailProperty.stockFutureSet.contains(stockCommKey)) {
                TargetType.FUTURE
            } else {
                TargetType.NONE
            }
            val warrant = if (detailProperty.hasWarrantSet.contains(stockCommKey)) {
                TargetType.WARRANT
            } else {
                TargetType.NONE
            }
            ShowStockProperty(
                stockMarketType = stockMarket,
                targetTypes = listOf(
                    dayTrade,
                    future,
                    warrant
                )
            )
        }

    /**
     * All three caches are loaded before anything is emitted. If any of them fails, its exception
     * is printed and no value is emitted.
     */
    private fun getPropertyFlow(): Flow<DetailProperty> = flow {
        val stockPropertyResult = dtnoRepository.getStockPropertyCaches(dtnoCacheStrategy)
        val etfPropertyResult = dtnoRepository.getEtfPropertyCache(dtnoCacheStrategy)
        val cmTargetResult = portalRepository.getTargetCache(portalCacheStrategy)
        val exceptions = listOfNotNull(
            stockPropertyResult.exceptionOrNull(),
            etfPropertyResult.exceptionOrNull(),
            cmTargetResult.exceptionOrNull()
        )
        if (exceptions.isNotEmpty()) {
            exceptions.forEach { it.printStackTrace() }
        } else {
            try {
                // At this point no result has failed, so getOrThrow returns the value; the try
                // still catches errors from converting the three lists to sets.
                val cmPortalTargetCache = cmTargetResult.getOrThrow().run {
                    Triple(
                        dayTrade.toSet(),
                        stockFutures.toSet(),
                        issuanceOfWarrants.toSet()
                    )
                }
                // getOrNull falls back to an empty map if the result holds no value.
                val stockPropertyMap = stockPropertyResult.getOrNull()?.associateBy {
                    it.commKey
                } ?: mapOf()
                val etfPropertyMap = etfPropertyResult.getOrNull()?.associateBy {
                    it.commKey
                } ?: mapOf()
                emit(
                    DetailProperty(
                        dayTradingSet = cmPortalTargetCache.first,
                        stockFutureSet = cmPortalTargetCache.second,
                        hasWarrantSet = cmPortalTargetCache.third,
                        stockPropertyMap = stockPropertyMap,
                        etfPropertyMap = etfPropertyMap
                    )
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * The stock property map is checked before the ETF map; a key found in neither passes 0 to
     * StockMarketType.get.
     */
    private fun getMarketType(detailProperty: DetailProperty, commKey: String): StockMarketType {
        val tseOrOtc = detailProperty.stockPropertyMap[commKey]?.tseOrOtc
            ?: detailProperty.etfPropertyMap[commKey]?.tseOrOtc
        return StockMarketType.get(tseOrOtc ?: 0)
    }

    /**
     * Returns the group use case's cached groups as they are.
     */
    override fun getCacheData(): List<CustomGroupData> {
        return customGroupUseCase.getCacheData()
    }

    /**
     * Runs the group insert on the Default dispatcher and returns its Boolean result.
     */
    override suspend fun addStockInGroup(docNo: Int, commKey: String): Boolean {
        return withContext(dispatcher) {
            customGroupUseCase.addStockInGroup(docNo, commKey)
        }
    }

    /**
     * Cancelling the scope stops any pending position emit. The replay caches of both shared flows
     * are left alone, so new collectors still receive the last stock and the last position.
     */
    override fun cancelCoroutines() {
        computeScope.cancel()
        realTimeFlowMap.clear()
        computeScope = CoroutineScope(SupervisorJob() + dispatcher)
        _singleStockInfoFlow = stockInfoSharedFlow.initSingleStockInfoFlow()
        _positionFlow = positionSharedFlow.initPositionFlow()
    }

    /**
     * conflate lets a slow collector skip to the newest position.
     */
    private fun MutableSharedFlow<Int>.initPositionFlow(): Flow<Int> = this.conflate()

    /**
     * flowOn moves the upstream onto Default; conflate then lets a slow collector skip straight to
     * the newest stock.
     */
    private fun MutableSharedFlow<StockDetailInfo>.initSingleStockInfoFlow(): Flow<StockDetailInfo> =
        this.distinctUntilChanged().flowOn(dispatcher).conflate()
}
