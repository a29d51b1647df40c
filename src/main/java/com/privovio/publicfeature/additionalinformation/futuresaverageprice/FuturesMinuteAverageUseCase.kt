/*
 * Builds a per-minute stream of futures average prices for one commodity by joining fetched
 * history with live calculation updates. Live points accumulate into a list where a newer point
 * replaces entries from its own or later minutes. Whenever either side changes, history is cut to
 * minutes before the earliest live point and prepended to the live list. A gap of over one minute
 * triggers a history refetch into the per-call state flow.
 */
package com.privovio.publicfeature.additionalinformation.futuresaverageprice

import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetMultipleUseCase
import com.privovio.publicfeature.additionalinformation.futurescalculation.FuturesCalculationUseCase
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.scan

/**
 * 期貨均價
 */
class FuturesMinuteAverageUseCase(
    private val additionalInfoRepository: AdditionalInformationRepository,
    private val futuresCalculationUseCase: FuturesCalculationUseCase
) {
    /**
     * @param commodityId 商品代碼
     * @return Flow
     */
    operator fun invoke(
        commodityId: String,
    ): Flow<List<FuturesAveragePrice>> {
        // 暫存歷史資料, one per flow, so invoking for another commodity cannot overwrite it.
        val historyFlow = MutableStateFlow<List<FuturesAveragePrice>>(emptyList())
        // History is fetched before the live calculations are collected, and live updates that
        // carry no entry for this commodity are skipped.
        val historyAndRealTimeFlow: Flow<List<FuturesAveragePrice>> =
            futuresCalculationUseCase(
                listOf(commodityId)
            ).onStart {
                //開始前先取得歷史資料
                emitHistoryAveragePrices(commodityId, historyFlow)
            }.mapNotNull { futuresCalculations ->
                futuresCalculations[commodityId]?.run {
                    FuturesAveragePrice(
                        commodityId = this.commodityId,
                        index = index,
                        serialNumber = serialNumber,
                        timeMillis = timeMillis,
                        averagePrice = averagePrice
                    )
                }
            }.scan(
                initial = emptyList<FuturesAveragePrice>()
            ) { acc, futuresAveragePrice ->
                acc.takeWhile {
                    // Example: with accumulated minutes 600 and 601 and a new point at 601, the
                    // old 601 entry is dropped, giving 600 followed by the new 601.
                    it.timeMillis.toMinutes() < futuresAveragePrice.timeMillis.toMinutes()
                } + futuresAveragePrice
            }


        return historyFlow.combine(
            historyAndRealTimeFlow
        ) { history, realTime ->
            //確認歷史資料是否有缺
            val historyDataMaxMinutes = history.maxOfOrNull { historyData ->
                historyData.timeMillis.toMinutes()
            }
            val realTimeDataMinutes = realTime.minOfOrNull { realTimeData ->
                realTimeData.timeMillis.toMinutes()
            }

            // Example: history ending at minute 598 with live data starting at 600 gives 598 <
            // 599, so history is refetched; a changed list then causes another combine pass.
            if (historyDataMaxMinutes != null &&
                realTimeDataMinutes != null &&
                historyDataMaxMinutes < (realTimeDataMinutes - 1)
            ) {
                //歷史資料與及時資料有斷層，補資料使其連貫
                emitHistoryAveragePrices(commodityId, historyFlow)
            }
            // Live data wins for overlapping minutes; with no live data yet, the whole history
            // passes.
            history.takeWhile {
                if (realTimeDataMinutes == null) {
                    true
                } else {
                    it.timeMillis.toMinutes() < realTimeDataMinutes
                }
            } + realTime
        }.filterNot {
            // Both sources start empty, so an empty list would otherwise be emitted before any
            // data arrives.
            it.isEmpty()
        }
    }

    /**
     * 取得與更新歷史資料
     */
    private suspend fun emitHistoryAveragePrices(
        commodityId: String,
        historyFlow: MutableStateFlow<List<FuturesAveragePrice>>
    ) {
        // A failed fetch throws out of the flow, and entries that are not FuturesAveragePrice are
        // dropped.
        val prices = GetMultipleUseCase(additionalInfoRepository)(
            FuturesAveragePrice::class.informationKey(),
            listOf("CommKey"),
            commodityId,
            emptyList<ProcessingStep>(),
            CacheStrategy.Plus(1, TimeUnit.MINUTES)
        ).getOrThrow().mapNotNull {
            it as? FuturesAveragePrice
        }
        historyFlow.emit(prices)
    }

    private fun Long.toMinutes(): Long {
        return TimeUnit.MILLISECONDS.toMinutes(this)
    }
}
