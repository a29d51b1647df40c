/*
 * Serves a stock's shareholder ranking, its ranking statistics and a chart highlight index to the
 * screen as RxJava Flowables. Both data streams read the stock id held in a BehaviorProcessor,
 * which replays the latest id to new subscribers, so neither stream emits before setStockId is
 * first called. The ranking stream bridges the use case's coroutine flow into Rx, and
 * setStockHolderRanking writes back through the use case in viewModelScope.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.chipkstockholder.model.shareholderstatic.RankingStatistic
import com.privovio.chipkstockholder.model.shareholderstatic.ShareholderStatisticUseCase
import com.privovio.chipkstockholder.model.stockholder.StockHolderRanking
import com.privovio.chipkstockholder.model.stockholder.StockHolderRankingUseCase
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asPublisher

class MajorShareholderViewModel(
    private val stockHolderRankingUseCase: StockHolderRankingUseCase,
    private val shareholderStatisticUseCase: ShareholderStatisticUseCase
) : ViewModel() {

    private val stockIdProcessor: BehaviorProcessor<String> = BehaviorProcessor.create()

    private fun getStockHolderRankingProcessor(): Flowable<StockHolderRanking> {
        return Flowable.combineLatest(
            stockHolderRankingUseCase.getStockHolderRankingMapFlow()
                .asPublisher(),
            stockIdProcessor,
            { stockHolderRankingMap, stockId ->
                stockHolderRankingMap[stockId] ?: stockHolderRankingUseCase.getDefaultStockHolderRanking(
                    stockId
                )
            }
        )
    }

    fun getStockHolderRanking(): Flowable<StockHolderRanking> {
        return getStockHolderRankingProcessor().hide()
    }

    fun getRankingShareholderStatistic(): Flowable<List<RankingStatistic>> {
        return stockIdProcessor
            .distinctUntilChanged()
            .switchMap { stockId ->
                shareholderStatisticUseCase(stockId)
                    .onErrorReturnItem(listOf())
            }
    }

    fun setStockId(stockId: String) {
        stockIdProcessor.offer(stockId)
    }

    fun setStockHolderRanking(ranking: StockHolderRanking) {
        viewModelScope.launch {
            stockHolderRankingUseCase.setRanking(ranking)
        }
    }

    /**
     * Starts at NaN, so subscribers get a value before any index is set.
     */
    private val highlightXIndexProcessor = BehaviorProcessor.createDefault(Float.NaN)

    fun getHighlightXIndex(): Flowable<Float> {
        return highlightXIndexProcessor.hide()
    }

    fun setHighlightXIndex(xIndex: Float) {
        highlightXIndexProcessor.offer(xIndex)
    }
}
