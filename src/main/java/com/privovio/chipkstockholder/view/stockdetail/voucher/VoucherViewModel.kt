/*
 * Builds the list of chart entries for one stock by merging its fetched history with live quotes.
 * Setting a stock id switches to a fresh history fetch for that id. Each matching realtime quote
 * may then append one computed entry that carries 5, 20 and 60 period moving averages. Three
 * BehaviorProcessors keep the latest stock id, quote and highlight index, so values offered before
 * subscribing are still replayed to new subscribers.
 */
package com.privovio.chipkstockholder.view.stockdetail.voucher

import androidx.lifecycle.ViewModel
import com.privovio.chipkstockholder.model.stockdetail.StockDetailRealtime
import com.privovio.chipkstockholder.model.util.CalendarUtil
import com.privovio.chipkstockholder.model.util.isSameDay
import com.privovio.chipkstockholder.model.voucher.VoucherDisplay
import com.privovio.chipkstockholder.model.voucher.VoucherUseCase
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.schedulers.Schedulers

class VoucherViewModel(private val voucherUseCase: VoucherUseCase) : ViewModel() {

    private val stockIdProcessor = BehaviorProcessor.create<String>()

    private val instantDataProcessor = BehaviorProcessor.create<StockDetailRealtime>()

    /**
     * Starts at NaN so subscribers receive a value at once, before any index is set.
     */
    private val highlightXIndexProcessor: BehaviorProcessor<Float> = BehaviorProcessor.createDefault(Float.NaN)

    fun getHighlightXIndex(): Flowable<Float> = highlightXIndexProcessor.hide()

    /**
     * Being a getter, each access builds a separate pipeline with its own switchMap state.
     */
    val voucherDisplays: Flowable<List<VoucherDisplay>>
        get() = stockIdProcessor.distinctUntilChanged()
            .switchMap { stockId ->
                voucherUseCase.getData(stockId)
                    .observeOn(Schedulers.computation())
                    .map { histories ->
                        histories.sortedBy {
                            it.timeInMillis
                        }
                    }
                    .onErrorReturnItem(emptyList())
                    .flatMapPublisher { pastHistories ->
                        val pastDateTime = pastHistories.lastOrNull()?.timeInMillis ?: 0L
                        val taiwanTime = CalendarUtil.getTaiwanTime(pastDateTime)

                        instantDataProcessor
                            .filter {
                                // The processor replays the latest quote, so a quote set earlier
                                // still applies if it is for this stock.
                                it.commKey == stockId
                            }
                            .map {
                                // Uses the current Taiwan time when dealTime is null or cannot be
                                // converted.
                                val dateTime = it.dealTime?.let { dateTime ->
                                    CalendarUtil.getTaiwanTime(dateTime) ?: CalendarUtil.getTaiwanTime()
                                } ?: CalendarUtil.getTaiwanTime()

                                val isSameDay = dateTime.isSameDay(taiwanTime)
                                // A live entry is added only when the quote is later than the
                                // newest history entry and falls on a different day; otherwise the
                                // history is emitted unchanged.
                                if (dateTime.timeInMillis > taiwanTime.timeInMillis && isSameDay.not()) {
                                    val mv5 = MovingAverage(5)
                                    val mv20 = MovingAverage(20)
                                    val mv60 = MovingAverage(60)

                                    val mvs = listOf(mv5, mv20, mv60)
                                    // The live price counts as the first sample, so round starts
                                    // at 1. For example, after four history closes round is 5, and
                                    // mv5 becomes (live price + the four newest closes) / 5.
                                    var sum: Double = it.dealPrice ?: 0.0
                                    var round = 1

                                    // Walk back through the history, filling each average once enough prices are summed
                                    loop@ for (i in pastHistories.indices.reversed()) {
                                        sum += pastHistories[i].closePrice
                                        round++

                                        for (mv in mvs) {
                                            if (round == mv.period) {
                                                mv.candidate = sum / mv.period
                                                // Stops once all three averages are filled. With
                                                // fewer than 59 history entries the longer averages
                                                // stay NaN.
                                                if (mvs.all { it.candidate.isNaN().not() }) {
                                                    break@loop
                                                }
                                            }
                                        }
                                    }

                                    val realtimeDisplay = VoucherDisplay(
                                        dateTime.timeInMillis,
                                        it.dealPrice ?: 0.0,
                                        it.openPrice ?: 0.0,
                                        it.highestPrice ?: 0.0,
                                        it.lowestPrice ?: 0.0,
                                        mv5.candidate,
                                        mv20.candidate,
                                        mv60.candidate,
                                        it.change ?: 0.0,
                                        it.totalAmount?.toLong() ?: 0L,
                                        Long.MIN_VALUE,
                                        Long.MIN_VALUE,
                                        Long.MIN_VALUE,
                                        Long.MIN_VALUE,
                                        Double.NaN
                                    )

                                    // Returns a new list with the live entry last.
                                    // distinctUntilChanged drops results equal to the previous
                                    // one, and startWith emits the plain history first.
                                    pastHistories + realtimeDisplay
                                } else {
                                    pastHistories
                                }
                            }
                            .distinctUntilChanged()
                            .startWith(pastHistories)
                    }
            }

    fun setStockId(stockId: String) {
        stockIdProcessor.offer(stockId)
    }

    fun setInstantData(realtime: StockDetailRealtime) {
        instantDataProcessor.offer(realtime)
    }

    fun setHighlightXIndex(xIndex: Float) {
        highlightXIndexProcessor.offer(xIndex)
    }

    private class MovingAverage(
        val period: Int
    ) {
        /**
         * NaN marks an average that has not yet collected enough samples.
         */
        var candidate: Double = Double.NaN
    }

}
