/*
 * Gives the trend screen a TrendState stream built from the TWA00 and TXF1 realtime sources, plus
 * a highlighted x index. Both sources are requested once, at construction. state emits nothing
 * until each source has emitted, then emits on every emission of either.
 */
package com.privovio.chipkstockholder.view.market.trend

import androidx.lifecycle.ViewModel
import com.privovio.chipkstockholder.model.market.MarketUseCase
import com.privovio.chipkstockholder.model.market.OtherMarketRealtime
import com.privovio.chipkstockholder.model.market.TaiwanMarketRealtime
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import io.reactivex.processors.BehaviorProcessor

class TrendViewModel(marketUseCase: MarketUseCase) : ViewModel() {

    private val _twa00Source: Flowable<TaiwanMarketRealtime> = marketUseCase.getTaiwanMarketRealtime("TWA00")

    private val _txf1Source: Flowable<OtherMarketRealtime> = marketUseCase.getOtherMarketRealtime("TXF1")

    /**
     * Starts at NaN, so subscribers get NaN until an index is set.
     */
    private val _highlightXIndex = BehaviorProcessor.createDefault<Float>(Float.NaN)

    /**
     * Being a getter, each read builds a new combineLatest chain that subscribes to both sources
     * again.
     */
    val state: Flowable<TrendState>
        get() = Flowable.combineLatest(_twa00Source, _txf1Source, BiFunction { taiwanMarketRealtime, futureMarketRealtime -> TrendState(taiwanMarketRealtime, futureMarketRealtime) })

    val highlightXIndex: Flowable<Float>
        get() = _highlightXIndex.hide()

    fun setHighlightXIndex(xIndex: Float) {
        // The BehaviorProcessor keeps this as the latest value for later subscribers.
        _highlightXIndex.offer(xIndex)
    }

}
