/*
 * Merges a stock's fetched trade history with live quotes into one time-ordered list, and
 * separately exposes a highlighted x position. Callers push inputs through setStockId,
 * setInstantData and setHighlightXIndex. Each setter feeds a BehaviorProcessor that keeps its
 * latest value and replays it to new subscribers. When the stock id changes,
 * legalPersonTradeHistory starts a new fetch and sorts the result. It then re-emits the list for
 * each matching quote, adding one extra entry when the quote is from a later day.
 */
package com.privovio.chipkstockholder.view.stockdetail.legalperson

import androidx.lifecycle.ViewModel
import com.privovio.chipkstockholder.model.legalperson.LegalPersonTradeHistory
import com.privovio.chipkstockholder.model.legalperson.LegalPersonTradeHistoryUseCase
import com.privovio.chipkstockholder.model.stockdetail.StockDetailRealtime
import com.privovio.chipkstockholder.model.util.CalendarUtil
import com.privovio.chipkstockholder.model.util.isSameDay
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.schedulers.Schedulers

class LegalPersonViewModel(
    private val legalPersonTradeHistoryUseCase: LegalPersonTradeHistoryUseCase
) : ViewModel() {

    private val stockIdProcessor: BehaviorProcessor<String> = BehaviorProcessor.create()

    /**
     * Subscribers get NaN until setHighlightXIndex is first called.
     */
    private val highlightXIndexProcessor: BehaviorProcessor<Float> =
        BehaviorProcessor.createDefault(Float.NaN)

    private val instantDataProcessor: BehaviorProcessor<StockDetailRealtime> = BehaviorProcessor.create()

    val highlightXIndex: Flowable<Float>
        get() = highlightXIndexProcessor.hide()

    /**
     * Each access builds a new chain. distinctUntilChanged skips a refetch when the same id is set
     * again, and switchMap drops the previous stock's history and quotes.
     */
    val legalPersonTradeHistory: Flowable<List<LegalPersonTradeHistory>>
        get() = stockIdProcessor
            .distinctUntilChanged()
            .switchMap { stockId ->
                legalPersonTradeHistoryUseCase(stockId)
                    .observeOn(Schedulers.computation())
                    .map {
                        // Sorting ascending makes the last element the newest day, which both
                        // lastHistoryTime and the backwards average loop rely on.
                        it.sortedBy { legalPersonTradeHistory ->
                            legalPersonTradeHistory.timeInMillis
                        }
                    }
                    .onErrorReturnItem(emptyList())
                    .flatMapPublisher { pastHistories ->
                        val lastHistoryTime = CalendarUtil.getTaiwanTime(
                            pastHistories.lastOrNull()?.timeInMillis ?: 0
                        )
                        // Only quotes whose commKey matches the current stock pass. After a failed
                        // fetch the list is empty, so lastHistoryTime is built from 0 and any
                        // quote with a later time becomes the only entry.
                        instantDataProcessor
                            .filter { it.commKey == stockId }
                            .map {
                                val dealTime = it.dealTime
                                val realTime = if (dealTime != null) {
                                    // Falls back to the current time when the deal time can't be
                                    // converted, so such a quote is treated as happening now.
                                    CalendarUtil.getTaiwanTime(dealTime) ?: CalendarUtil.getTaiwanTime()
                                } else {
                                    CalendarUtil.getTaiwanTime()
                                }

                                val date1 = realTime
                                val date2 = lastHistoryTime
                                // The same-day check stops a quote for the newest stored day from
                                // being appended. Such a quote leaves the list unchanged.
                                val isSameDay = date1.isSameDay(date2)

                                // A realtime quote from a later day becomes an extra entry after the past histories
                                val today = if (realTime.timeInMillis > lastHistoryTime.timeInMillis && !isSameDay) {
                                    val ma5 = MovingAverage(5)
                                    val ma20 = MovingAverage(20)
                                    val ma60 = MovingAverage(60)
                                    val maArray = listOf(ma5, ma20, ma60)
                                    // A missing deal price counts as 0.0 in every average.
                                    var sum = it.dealPrice ?: 0.0
                                    var count = 1

                                    // Averages include today's deal price plus the most recent past close prices
                                    loop@ for (i in pastHistories.lastIndex downTo 0) {
                                        sum += pastHistories[i].closePrice
                                        count++
                                        for (ma in maArray) {
                                            // Example: a deal price of 14 with newest closes 13,
                                            // 12, 11 and 10 reaches count 5, so ma5 = 60 / 5 = 12.
                                            if (count == ma.period) {
                                                ma.candidate = sum / ma.period.toDouble()
                                                // Stops once all three periods are filled. With
                                                // fewer than 59 past entries ma60 stays NaN, and
                                                // with fewer than 4 all three stay NaN.
                                                if (maArray.all { !it.candidate.isNaN() }) break@loop
                                            }
                                        }
                                    }

                                    LegalPersonTradeHistory(
                                        realTime.timeInMillis,
                                        it.dealPrice ?: 0.0,
                                        it.openPrice ?: 0.0,
                                        it.highestPrice ?: 0.0,
                                        it.lowestPrice ?: 0.0,
                                        ma5.candidate,
                                        ma20.candidate,
                                        ma60.candidate,
                                        0L,
                                        0L,
                                        0L,
                                        it.change ?: 0.0,
                                        it.totalAmount?.toLong() ?: 0,
                                    )
                                } else {
                                    null
                                }
                                // The past entries are never modified, and at most one entry is
                                // appended. startWith emits the past histories before any quote
                                // arrives, and distinctUntilChanged drops a list equal to the
                                // previous one.
                                if (today != null) pastHistories + today else pastHistories
                            }
                            .distinctUntilChanged()
                            .startWith(pastHistories)
                    }
            }

    fun setHighlightXIndex(xIndex: Float) {
        highlightXIndexProcessor.offer(xIndex)
    }

    fun setStockId(
        stockId: String
    ) {
        stockIdProcessor.offer(stockId)
    }

    fun setInstantData(realtime: StockDetailRealtime) {
        instantDataProcessor.offer(realtime)
    }

    /**
     * candidate stays NaN unless the loop reaches exactly period values, so NaN marks an average
     * without enough data.
     */
    private class MovingAverage(val period: Int) {
        var candidate = Double.NaN
    }
}
