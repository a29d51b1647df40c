package com.privovio.publicfeature.additionalinformation.indexcandlestick

import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetMultipleUseCase
import com.privovio.publicfeature.additionalinformation.common.candlestick.CandlestickChartTickRequestValue
import com.privovio.publicfeature.additionalinformation.indexcalculation.IndexCalculationUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.scan

/**
 * 指數一分 K 線: the session's candles of each index so far, then each realtime [IndexCalculationUseCase] tick
 * folded into the last candle (or opening a new one) by [IndexCandlestickCombinerImpl].
 *
 * @property candlestickRepository 取得 K 線歷史資料
 * @property indexCalculationUseCase 指數即時推移
 */
class IndexCandlestickUseCase(
    private val candlestickRepository: AdditionalInformationRepository,
    private val indexCalculationUseCase: IndexCalculationUseCase,
) {
    private val combiner = IndexCandlestickCombinerImpl()

    /**
     * Each emission is the whole map, one list of candles oldest first per id; a failed history fetch ends the
     * flow with its exception.
     */
    operator fun invoke(commodityIds: List<String>): Flow<Map<String, List<IndexCandlestick>>> = flow {
        val history = commodityIds.associateWith { fetchHistory(it) }
        emit(history)
        emitAll(
            indexCalculationUseCase(commodityIds).scan(history) { candlesticks, calculations ->
                candlesticks.mapValues { (id, candles) ->
                    val calculation = calculations[id] ?: return@mapValues candles
                    combiner.update(id, MINUTE_INTERVAL, candles, calculation).filterIsInstance<IndexCandlestick>()
                }
            }.drop(1)
        )
    }

    private suspend fun fetchHistory(commodityId: String): List<IndexCandlestick> =
        GetMultipleUseCase(candlestickRepository)(
            IndexCandlestick::class.informationKey(),
            IndexCandlestick.getKeyNamePath(),
            CandlestickChartTickRequestValue(commodityId, MINUTE_INTERVAL).toJsonString(),
            emptyList(),
            IndexCandlestick.getCacheStrategy()
        ).getOrThrow().filterIsInstance<IndexCandlestick>().sortedBy { it.index }

    private companion object {
        const val MINUTE_INTERVAL = 1
    }
}
