/*
 * Builds a per-commodity stream of minute average prices by joining fetched history with live
 * calculation results. invoke gives each collection its own history state flow, which is filled as
 * soon as the live flow starts collecting. Live results are turned into IndexAveragePrice and
 * folded into a running list, then combined with that history. When history lags behind the live
 * data, it is fetched again into the same state flow, which runs the combine again. Empty merged
 * lists are never emitted.
 */
package com.privovio.publicfeature.additionalinformation.indexaverageprice

import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetMultipleUseCase
import com.privovio.publicfeature.additionalinformation.indexcalculation.IndexCalculationUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.scan
import java.util.concurrent.TimeUnit

/**
 * 大盤分鐘均價資料流用例。
 *
 * 先以歷史資料補齊歷史區間，再結合即時計算結果，
 * 以分鐘為單位去重並維持 oldToNew 排序。
 *
 * @property additionalInfoRepository 附加資訊 repository，用於取得歷史資料。
 * @property indexCalculationUseCase 即時指數計算用例。
 */
class IndexMinuteAverageUseCase internal constructor(
    private val additionalInfoRepository: AdditionalInformationRepository,
    private val indexCalculationUseCase: IndexCalculationUseCase
) {
    /**
     * 取得指定商品的分鐘均價資料流。
     *
     * @param commodityId 商品 ID。
     * @return oldToNew 的分鐘均價列表 Flow。
     */
    operator fun invoke(commodityId: String): Flow<List<IndexAveragePrice>> {
        // Each flow keeps its own history, so a refetch for another commodity cannot replace it.
        // An equal list does not re-emit.
        val historyFlow = MutableStateFlow<List<IndexAveragePrice>>(emptyList())
        // Results that lack an entry for this commodityId are dropped by mapNotNull, so only this
        // commodity's calculations reach scan.
        val instantFlow = indexCalculationUseCase(listOf(commodityId))
            .onStart {
                // onStart runs before the live upstream is collected, so history is requested as
                // soon as collection starts.
                emitHistoryAveragePrices(commodityId, historyFlow)
            }
            .mapNotNull { result ->
                result[commodityId]?.let { indexAveragePriceCalculation ->
                    IndexAveragePrice(
                        indexAveragePriceCalculation.commKey,
                        indexAveragePriceCalculation.index,
                        indexAveragePriceCalculation.seqNo,
                        indexAveragePriceCalculation.timestamp,
                        indexAveragePriceCalculation.averagePrice
                    )
                }
            }
            .scan(emptyList<IndexAveragePrice>()) { previouslyAveragePrices, averagePrice ->
                // 保留早於新資料分鐘的連續區段，再追加新資料，維持 oldToNew 排序。
                previouslyAveragePrices
                    .takeWhile {
                        // Example: with earlier entries at minutes 10, 11 and 12, a new value at
                        // minute 12 keeps 10 and 11 and replaces the old minute 12. A value at
                        // minute 13 keeps all three and is appended. takeWhile stops at the first
                        // entry that is not earlier, so any later entries are dropped as well.
                        toMinutes(it.timeMillis) < toMinutes(averagePrice.timeMillis)
                    }
                    .plus(averagePrice)
            }
        // Example of the trim below: for history minutes 98, 99 and 100 with live data starting at
        // minute 100, history keeps 98 and 99, then the live list follows. With no live data, all
        // of history passes through.
        return historyFlow.combine(instantFlow) { historyAveragePriceList, calculatedDataList ->

                //收到即時資料，檢查History是否有缺段，必要時補資料
                val historyLatest = historyAveragePriceList.maxOfOrNull {
                    toMinutes(it.timeMillis)
                }
                val realtimeEarliest = calculatedDataList.minOfOrNull {
                    toMinutes(it.timeMillis)
                }
                // Example: a history latest of minute 100 and a live earliest of 102 triggers a
                // refetch, because 100 < 101. A live earliest of 101 does not.
                if (
                    historyLatest != null &&
                    realtimeEarliest != null &&
                    // 只有在歷史資料最新分鐘落後即時資料最早分鐘超過 1 分鐘時才補撈。
                    historyLatest < realtimeEarliest - 1
                ) {
                    // The fetch suspends this transform, and the new history it emits makes
                    // combine produce another merged list.
                    emitHistoryAveragePrices(commodityId, historyFlow)
                }

                //根據計算資料的最早時間，將History進行篩選， 至少要在他們之前
                historyAveragePriceList.takeWhile { history ->
                    realtimeEarliest == null ||
                            toMinutes(history.timeMillis) < realtimeEarliest
                } + calculatedDataList
            }
            .filterNot { indexAveragePriceList ->
                indexAveragePriceList.isEmpty()
            }
    }

    /**
     * 主動觸發取得歷史資料，將大盤資料以分鐘平均的方式取得 List<IndexAveragePrice> 並發送至 historyFlow，
     * 此資料會做為底層即時資料的前置處理 History
     */
    private suspend fun emitHistoryAveragePrices(
        commodityId: String,
        historyFlow: MutableStateFlow<List<IndexAveragePrice>>
    ) {
        // The lookup passes "CommKey" with commodityId. getOrThrow turns a failed fetch into an
        // exception in the collecting flow, and filterIsInstance drops results of any other type.
        val historyAveragePriceList = GetMultipleUseCase(additionalInfoRepository)(
            IndexAveragePrice::class.informationKey(),
            listOf("CommKey"),
            commodityId,
            emptyList(),
            CacheStrategy.Plus(1, TimeUnit.MINUTES)
        )
            .getOrThrow()
            .filterIsInstance<IndexAveragePrice>()

        historyFlow.emit(historyAveragePriceList)
    }

    /**
     * Truncates to whole minutes, so 119999 ms gives 1. Every minute comparison above goes through
     * this method.
     */
    private fun toMinutes(timeMillis: Long): Long {
        return TimeUnit.MILLISECONDS.toMinutes(timeMillis)
    }
}
