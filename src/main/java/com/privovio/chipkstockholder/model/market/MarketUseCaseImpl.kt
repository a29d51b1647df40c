/*
 * Turns market data into streams: a marquee flow that follows either the TWA00 index or the TXF1
 * futures calculation, and polled RxJava tick streams for Taiwan and for other commodities. The
 * marquee path combines two coroutine calculation flows, picks one by the requested type and
 * samples the result. Each tick path loops: read a sequence number, fetch a tick with it, store
 * the returned statusCode as the next sequence, and resubscribe. Every tick is mapped to a model
 * and folded with scan into a rolling, per-minute chart history.
 */
package com.privovio.chipkstockholder.model.market

import android.util.Log
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.chipkstockholder.ext.isTaiwanMarket
import com.privovio.chipkstockholder.model.marketmarquee.MarketMarqueeType
import com.privovio.chipkstockholder.model.util.CalendarUtil
import com.privovio.chipkstockholder.model.util.getMinuteOfDay
import com.privovio.publicfeature.futures.calculation.GetFuturesCalculationUseCase
import com.privovio.publicfeature.index.calculation.GetIndexCalculationUseCase
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.withContext

/**
 * The dispatcher defaults to Dispatchers.Default and can be replaced, for example with a test
 * dispatcher, so the combine and sample work runs on a predictable thread.
 */
class MarketUseCaseImpl(
    private val futuresCalculationUseCase: GetFuturesCalculationUseCase,
    private val indexCalculationUseCase: GetIndexCalculationUseCase,
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val computeDispatcher: CoroutineDispatcher = Dispatchers.Default
) : MarketUseCase {
    /**
     * Used twice: as the id passed to the futures calculation and as the key looked up in the map
     * it returns, so both uses must match.
     */
    private val txf1Id = "TXF1"

    /**
     * Same dual role as txf1Id, for the index calculation request and its result map.
     */
    private val twa00Id = "TWA00"

    /**
     * withContext only builds the cold flow here; the real work is moved by flowOn when a
     * collector starts.
     */
    override suspend fun getMarketRealTimeFlow(nowType: MarketMarqueeType): Flow<MarqueeRealTime> = withContext(computeDispatcher) {
        // Both upstream flows are collected whatever nowType is, and combine emits nothing until
        // each has emitted once, so a stalled futures feed also blocks the TWA00 marquee.
        combine(
            indexRealTimeFlow, futuresRealTimeFlow
        ) { index: IndexRealtime, futures: FuturesRealtime ->
            when (nowType) {
                // The when is exhaustive over MarketMarqueeType, so adding a new type forces a new
                // branch here.
                MarketMarqueeType.TWA00 -> index
                MarketMarqueeType.TXF1 -> futures
            }
        }
            .sample(REAL_TIME_DELAY)
            .flowOn(computeDispatcher)
    }

    /**
     * A getter, not a stored flow, so every access starts a fresh calculation subscription.
     */
    private val indexRealTimeFlow: Flow<IndexRealtime>
        get() = indexCalculationUseCase(listOf(twa00Id))
            .mapLatest { mapCalculation ->
                val marketInfo = mapCalculation[twa00Id]

                // A missing TWA00 entry yields serialNum 0, a null change and a value of 0.0
                // (formatting a null gives the text "null", which fails to parse).
                IndexRealtime(
                    serialNum = marketInfo?.index ?: 0,
                    change = marketInfo?.changeRatio,
                    value = tryStringFormatToDouble(
                        format = "%.2f",
                        marketInfo?.change
                    ),
                )
            }

    /**
     * Like indexRealTimeFlow, rebuilt on every access.
     */
    private val futuresRealTimeFlow: Flow<FuturesRealtime>
        get() = futuresCalculationUseCase(listOf(txf1Id))
            .mapLatest { mapCalculation ->
                val marketInfo = mapCalculation[txf1Id]

                // Futures values are rounded to whole numbers with "%.0f", so a priceChanged of
                // 37.6 becomes 38.0.
                FuturesRealtime(
                    serialNum = marketInfo?.index ?: 0,
                    change = marketInfo?.quoteChanged,
                    value = tryStringFormatToDouble("%.0f", marketInfo?.priceChanged),
                )
            }

    private fun tryStringFormatToDouble(format: String, value: Double?): Double {
        return try {
            String.format(Locale.US, format, value).toDouble()
        } catch (e: NumberFormatException) {
            // A null value lands here, so the failure is only logged at debug level and 0.0 stands
            // in for the number.
            Log.d(TAG, e.toString())
            0.0
        }
    }

    /**
     * Throws IllegalStateException up front for non-Taiwan ids, before any stream is built.
     */
    override fun getTaiwanMarketRealtime(commodityId: String): Flowable<TaiwanMarketRealtime> {
        check(commodityId.isTaiwanMarket()) { "commodityId $commodityId is not support by getTaiwanMarketRealtime, use getOtherMarketRealtime instead" }
        // Captured by the lambdas below, so it is shared by every subscription to the returned
        // Flowable and carries the server's sequence number between polls.
        var indexSequence = 0

        // fromCallable reads the sequence again on each resubscription from repeat, so each poll
        // sends the latest stored value.
        return Single.fromCallable {
            indexSequence
        }
            .flatMap { index ->
                rxSingle {
                    // The first poll (sequence 0) goes out at once; later polls wait
                    // REAL_TIME_DELAY milliseconds.
                    if (index != 0) {
                        delay(REAL_TIME_DELAY)
                    }
                    realTimeAfterMarketWeb.getMarketNewTick(commodityId, index.toString()).getOrThrow()
                }
                    .map { result -> result.tickInfoSet.orEmpty() }
            }
            .filter { tickInfoSets -> tickInfoSets.any { it.commonKey == commodityId } }
            .map { tickInfoSets ->
                val tickInfo = tickInfoSets.firstOrNull { it.commonKey == commodityId }!!
                // A statusCode of -1 is turned into NotContinueException so retryWhen below can
                // wait; since doOnSuccess is skipped, the retry resends the same sequence.
                if (tickInfo.statusCode == -1) {
                    throw NotContinueException(commodityId)
                } else {
                    tickInfo
                }
            }
            .doOnSuccess { tickInfo ->
                indexSequence = tickInfo.statusCode ?: 0
            }
            .retryWhen {
                // Only NotContinueException is retried, after 10 seconds; any other error ends the
                // takeWhile, so no retry is made for it.
                it.takeWhile { throwable -> throwable is NotContinueException }
                    .delay(10L, TimeUnit.SECONDS)
            }
            .repeat()
            .doOnSubscribe {
                // reset
                indexSequence = 0
            }
            .observeOn(Schedulers.computation())
            .map {
                // Rising counts include limit-up counts, and falling counts include limit-down
                // counts, each with null read as 0.
                val ceilQty = (it.upQty ?: 0) + (it.ceilQty ?: 0)
                val floorQty = (it.downQty ?: 0) + (it.floorQty ?: 0)
                // Missing prices become NaN rather than 0, so they cannot be mistaken for a real
                // zero price.
                val openPrice = it.openPrice ?: Double.NaN
                val highPrice = it.highPrice ?: Double.NaN
                val lowPrice = it.lowPrice ?: Double.NaN
                val lastPrice = it.salePrice ?: Double.NaN
                val referencePrice = it.refPrice ?: Double.NaN
                val singleTurnover = it.singleTurnover ?: 0L
                val totalTurnover = it.totalVolume ?: 0L

                val quoteChanged = it.quoteChange ?: Double.NaN

                // The quote change is a percentage of the reference price: reference 100.0 and
                // quoteChange 2.5 give 2.5. A NaN in either input gives NaN.
                val changeNumber = referencePrice * quoteChanged / 100

                // Tick times come in seconds; 60 becomes 60000 ms, and a missing time becomes 0.
                val timeInMillis = TimeUnit.SECONDS.toMillis(it.tickTime ?: 0)

                val marketHistories = it.chartData
                    ?.map { chartPoint ->
                        MarketHistory(
                            closePrice = chartPoint.closePrice ?: Double.NaN,
                            volume = chartPoint.volume ?: 0L,
                            timeInMillis = TimeUnit.SECONDS.toMillis(chartPoint.time ?: 0)
                        )
                    }
                    .orEmpty()

                // The list of histories holds only this tick's chart points; scan below merges it
                // with earlier ones.
                TaiwanMarketRealtime(
                    upCount = ceilQty,
                    downCount = floorQty,
                    openPrice = openPrice,
                    highestPrice = highPrice,
                    lowestPrice = lowPrice,
                    closePrice = lastPrice,
                    previousClosePrice = referencePrice,
                    singleVolume = singleTurnover,
                    totalVolume = totalTurnover,
                    priceChange = changeNumber,
                    priceChangePercentage = quoteChanged,
                    timeInMillis = timeInMillis,
                    histories = marketHistories,
                )
            }
            .scan { oldData, newData ->
                val oldHistories = oldData.histories
                // scan passes the first tick through as is; from the second on, oldData is the
                // previous merged result, so histories build up.
                val newHistories = newData.histories
                val filteredHistories = if (oldHistories.isEmpty() && newHistories.isEmpty()) {
                    emptyList()
                } else {
                    val allHistories = oldHistories + newHistories
                    // allHistories is never empty in this branch, so minTime and maxTime are
                    // always found here.
                    val minTime = allHistories.minByOrNull { marketHistory -> marketHistory.timeInMillis }
                        ?.timeInMillis
                    val maxTime = allHistories.maxByOrNull { marketHistory -> marketHistory.timeInMillis }
                        ?.timeInMillis

                    // keep only the new histories once the combined range spans 23 hours or more
                    val validHistories = if (!(minTime != null && maxTime != null) || TimeUnit.MILLISECONDS.toHours(maxTime - minTime) < 23) {
                        allHistories
                    } else {
                        newHistories
                    }

                    // keep the latest history for each minute of the day
                    val distinctSet = hashSetOf<Int>()
                    // asReversed before a stable descending sort means that, for equal timestamps,
                    // the entry from the newer batch comes first and wins the minute. With the
                    // range under 23 hours, two entries share a minute-of-day key only when they
                    // fall in the same clock minute.
                    val distinctHistories = validHistories
                        .asReversed()
                        .sortedByDescending { marketHistory -> marketHistory.timeInMillis }
                        .filter {
                            // HashSet.add returns false for a key already seen, so only the first
                            // (latest) entry of each minute passes; 09:00:10 and 09:00:50 keep
                            // 09:00:50.
                            distinctSet.add(CalendarUtil.getTaiwanTime(it.timeInMillis).getMinuteOfDay())
                        }
                        .sortedBy { it.timeInMillis }

                    distinctHistories
                }

                // All scalar fields come from the newest tick; only the histories carry state
                // across polls.
                newData.copy(
                    histories = filteredHistories
                )
            }
    }

    /**
     * Mirrors getTaiwanMarketRealtime for other commodities, with a simpler tick model.
     */
    override fun getOtherMarketRealtime(commodityId: String): Flowable<OtherMarketRealtime> {
        check(!commodityId.isTaiwanMarket()) { "commodityId $commodityId is not support by getOtherMarketRealtime, use getTaiwanMarketRealtime instead" }
        var indexSequence = 0

        return Single.fromCallable { indexSequence }
            .flatMap { index ->
                rxSingle {
                    if (index != 0) {
                        delay(REAL_TIME_DELAY)
                    }
                    // Unlike the Taiwan path, the -1 check runs on the raw response before the
                    // filter, so it stops polling even if the tick is unsuccessful or for another
                    // commodity.
                    realTimeAfterMarketWeb.getInternationalNewTick(commodityId, index.toString()).getOrThrow().apply {
                        if (this.statusCode == -1) {
                            throw NotContinueException(commodityId)
                        }
                    }
                }
            }
            .filter { internationalTick -> internationalTick.isSuccess == true && internationalTick.commKey == commodityId }
            .doOnSuccess { internationalTick ->
                indexSequence = internationalTick.statusCode ?: 0
            }
            .retryWhen {
                it.takeWhile { throwable -> throwable is NotContinueException }
                    .delay(10L, TimeUnit.SECONDS)
            }
            .repeat()
            .doOnSubscribe {
                // reset
                indexSequence = 0
            }
            .observeOn(Schedulers.computation())
            .map {
                // Only the sale price, previous close and quote change are used; missing values
                // become NaN.
                val price = it.salePr ?: Double.NaN
                val previousPrice = it.prevClose ?: Double.NaN

                val quoteChanged = it.quoteChange ?: Double.NaN
                // Same percentage rule as the Taiwan path: previous close 50.0 and quoteChange
                // -4.0 give -2.0.
                val changeNumber = previousPrice * quoteChanged / 100

                val timeInMillis = TimeUnit.SECONDS.toMillis(it.marketTime ?: 0)

                val marketHistories = it.chartData
                    ?.map { chartPoint ->
                        MarketHistory(
                            closePrice = chartPoint.closePrice ?: Double.NaN,
                            volume = chartPoint.volumn ?: 0L,
                            timeInMillis = TimeUnit.SECONDS.toMillis(chartPoint.time ?: 0)
                        )
                    }
                    .orEmpty()

                OtherMarketRealtime(
                    closePrice = price,
                    priceChange = changeNumber,
                    priceChangePercentage = quoteChanged,
                    timeInMillis = timeInMillis,
                    histories = marketHistories,
                )
            }
            .scan { oldData, newData ->
                val oldHistories = oldData.histories
                val newHistories = newData.histories
                // Same merge as the Taiwan stream: drop old points once the range spans at least
                // 23 hours, then keep one point per minute.
                val filteredHistories = if (oldHistories.isEmpty() && newHistories.isEmpty()) {
                    emptyList()
                } else {
                    val allHistories = oldHistories + newHistories
                    val minTime = allHistories.minByOrNull { marketHistory -> marketHistory.timeInMillis }
                        ?.timeInMillis
                    val maxTime = allHistories.maxByOrNull { marketHistory -> marketHistory.timeInMillis }
                        ?.timeInMillis

                    // keep only the new histories once the combined range spans 23 hours or more
                    val validHistories = if (!(minTime != null && maxTime != null) || TimeUnit.MILLISECONDS.toHours(maxTime - minTime) < 23) {
                        allHistories
                    } else {
                        newHistories
                    }

                    // keep the latest history for each minute of the day
                    val distinctSet = hashSetOf<Int>()
                    val distinctHistories = validHistories
                        .asReversed()
                        .sortedByDescending { marketHistory -> marketHistory.timeInMillis }
                        .filter {
                            distinctSet.add(CalendarUtil.getTaiwanTime(it.timeInMillis).getMinuteOfDay())
                        }
                        .sortedBy { it.timeInMillis }

                    distinctHistories
                }

                newData.copy(
                    histories = filteredHistories
                )
            }
    }

    companion object {
        private const val TAG = "MarketUseCaseImpl"
        /**
         * In milliseconds; used both as the sample period of the marquee flow and as the wait
         * between tick polls.
         */
        private const val REAL_TIME_DELAY = 250L
    }
}
