/*
 * Combines the realtime quote stream with the stored daily history into TaiexState, and holds the
 * chart's highlighted x index. When the quote falls on a later day than the newest stored entry,
 * getState appends a provisional daily entry built from the quote, with moving averages taken over
 * the quote plus the trailing stored closes. The highlight index lives in its own processor that
 * is read through getHighlightXIndex and written through setHighlightXIndex.
 */
package com.privovio.chipkstockholder.view.market.taiexhistory

import androidx.lifecycle.ViewModel
import com.privovio.chipkstockholder.model.market.MarketUseCase
import com.privovio.chipkstockholder.model.market.TaiwanMarketRealtime
import com.privovio.chipkstockholder.model.taiexhistory.TaiexHistory
import com.privovio.chipkstockholder.model.taiexhistory.TaiexHistoryUseCase
import com.privovio.chipkstockholder.model.util.CalendarUtil
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.schedulers.Schedulers

class TaiexHistoryViewModel(
    marketUseCase: MarketUseCase,
    taiexHistoryUseCase: TaiexHistoryUseCase
) : ViewModel() {

    /**
     * Accumulator for one average: candidate stays NaN until the walk in getState has gathered
     * period closes.
     */
    private class MovingAverage(
        val period: Int,
        var candidate: Double = Double.NaN
    )

    private val _taiexInstant =
        marketUseCase.getTaiwanMarketRealtime("TWA00")

    /**
     * The use case is invoked once, at construction, and its result is turned into a Flowable for
     * combineLatest.
     */
    private val _taiexHistories = taiexHistoryUseCase().toFlowable()

    /**
     * Starts at NaN, which TaiexHighlightMapper treats as no explicit highlight; late subscribers
     * receive the latest value.
     */
    private val _highlightXIndex = BehaviorProcessor.createDefault(Float.NaN)

    /**
     * combineLatest emits only after both sources have emitted once, then recomputes on every new
     * quote or history list, with both sources observed on the computation scheduler.
     */
    fun getState(): Flowable<TaiexState> {
        return Flowable.combineLatest(
            _taiexInstant.observeOn(Schedulers.computation()),
            _taiexHistories.observeOn(Schedulers.computation()),
            BiFunction { taiexInstant: TaiwanMarketRealtime, taiexHistories: List<TaiexHistory> ->
                val instant = TaiexState.TaiexInstant(
                    closePrice = taiexInstant.closePrice,
                    priceChange = taiexInstant.priceChange,
                    priceChangePercentage = taiexInstant.priceChangePercentage,
                    singleVolume = taiexInstant.singleVolume,
                    totalVolume = taiexInstant.totalVolume,
                    timeInMillis = taiexInstant.timeInMillis
                )
                // The newest entry is picked by timestamp, while the averaging loop below walks
                // the list by position from its end.
                val lastHistory = taiexHistories.maxByOrNull { it.timeInMillis }
                val histories = if (lastHistory != null) {
                    // An entry is appended only for a quote that is both on another day and later;
                    // otherwise the stored list is emitted as is.
                    if (!CalendarUtil.isSameDay(
                            lastHistory.timeInMillis,
                            taiexInstant.timeInMillis
                        ) &&
                        taiexInstant.timeInMillis > lastHistory.timeInMillis
                    ) {
                        // 均線
                        val fiveDay = MovingAverage(period = 5)
                        val twentyDay = MovingAverage(period = 20)
                        val sixtyDay = MovingAverage(period = 60)
                        val movingAverages = listOf(fiveDay, twentyDay, sixtyDay)
                        // 累計均線
                        var priceAccumulation = taiexInstant.closePrice
                        var day = 1
                        for (index in taiexHistories.indices.reversed()) {
                            priceAccumulation += taiexHistories[index].closePrice
                            day++
                            var done = false
                            // When day reaches a period, that average is the running sum divided
                            // by it; e.g. quote 104 plus closes 103, 102, 101, 100 gives day 5 and
                            // 510 / 5 = 102.
                            movingAverages.forEach {
                                if (day == it.period) {
                                    it.candidate = priceAccumulation / it.period
                                    done = movingAverages.all { average -> !average.candidate.isNaN() }
                                    return@forEach
                                }
                            }
                            // Stops once all three are set; with 10 stored entries the loop ends
                            // at day 11, leaving the twenty- and sixty-day values NaN.
                            if (done) break
                        }
                        // 加上新資料
                        val new = TaiexHistory(
                            timeInMillis = taiexInstant.timeInMillis,
                            openPrice = taiexInstant.openPrice,
                            highestPrice = taiexInstant.highestPrice,
                            lowestPrice = taiexInstant.lowestPrice,
                            closePrice = taiexInstant.closePrice,
                            priceChange = taiexInstant.priceChange,
                            movingAverageFiveDay = fiveDay.candidate,
                            movingAverageTwentyDay = twentyDay.candidate,
                            movingAverageSixtyDay = sixtyDay.candidate,
                            totalVolumeInHundredMillion = taiexInstant.totalVolume.toDouble() / ONE_HUNDRED_MILLION,
                            legalPersonTradeInThousand = 0
                        )
                        // Appends to a copy, so the list received from the history stream is not
                        // modified.
                        taiexHistories.toMutableList().apply { add(new) }
                    } else {
                        taiexHistories
                    }
                } else {
                    // 沒有歷史資料時只用即時資料
                    listOf(
                        TaiexHistory(
                            timeInMillis = taiexInstant.timeInMillis,
                            openPrice = taiexInstant.openPrice,
                            highestPrice = taiexInstant.highestPrice,
                            lowestPrice = taiexInstant.lowestPrice,
                            closePrice = taiexInstant.closePrice,
                            priceChange = taiexInstant.priceChange,
                            movingAverageFiveDay = Double.NaN,
                            movingAverageTwentyDay = Double.NaN,
                            movingAverageSixtyDay = Double.NaN,
                            totalVolumeInHundredMillion = taiexInstant.totalVolume.toDouble() / ONE_HUNDRED_MILLION,
                            legalPersonTradeInThousand = 0
                        )
                    )
                }
                TaiexState(
                    instant = instant,
                    histories = histories
                )
            })
    }

    /**
     * hide() exposes the processor only as a Flowable, so callers cannot push values into it.
     */
    fun getHighlightXIndex(): Flowable<Float> = _highlightXIndex.hide()

    fun setHighlightXIndex(
        xIndex: Float
    ) {
        _highlightXIndex.offer(xIndex)
    }

    companion object {
        /**
         * Divisor for totalVolume, so 250000000 becomes 2.5 in totalVolumeInHundredMillion.
         */
        private const val ONE_HUNDRED_MILLION = 100000000.0
    }
}
