/*
 * Produces a stream of night-session minute average prices for one commodity by merging fetched
 * history with live calculation results. invoke fills a per-call state flow with history before
 * live collection begins, then turns each live calculation into an entry and accumulates those
 * entries. Combining the two keeps history only before the first live minute and appends the live
 * entries. When history ends more than one minute before live data starts, history is fetched
 * again, and empty lists are never emitted.
 */
package com.privovio.publicfeature.additionalinformation.futuresnightaverageprice

import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetMultipleUseCase
import com.privovio.publicfeature.additionalinformation.futuresnightcalculation.FuturesNightCalculationUseCase
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.scan

/**
 * 盤後每分鐘均價
 *
 * 1. 發送 [GetMultipleUseCase] 搜尋盤後每分鐘均價歷史資訊。
 * 2. 接著訂戴 [FuturesNightCalculationUseCase] 的即時計算資訊。
 * 3. 當時間有落差時，再向後端拉一次 [GetMultipleUseCase] 資訊，補上那一段時間的 Gap。
 *
 * @property additionalInfoRepository 取得盤後行情相關資訊
 * @property futuresNightCalculationUseCase 盤後每分鐘即時計算資訊
 */
class FuturesNightMinuteAverageUseCase(
    private val additionalInfoRepository: AdditionalInformationRepository,
    private val futuresNightCalculationUseCase: FuturesNightCalculationUseCase,
) {

    /**
     * A failed history fetch throws from getOrThrow, inside onStart or the combine lambda, and
     * ends the returned flow with that exception.
     */
    operator fun invoke(commodityId: String): Flow<List<FuturesNightAveragePrice>> {
        // Each flow keeps its own history, so a fetch for another commodity cannot replace it. It
        // starts empty so combine can emit before history arrives. As a StateFlow, it does not
        // re-emit a list equal to the current one.
        val historyFlow = MutableStateFlow<List<FuturesNightAveragePrice>>(value = listOf())
        // Because onStart finishes before the calculation flow is collected, the history list is
        // already in historyFlow before the first live entry arrives.
        val instantFlow = futuresNightCalculationUseCase(listOf(commodityId))
            .onStart {
                // 優先發送歷史資訊
                emitHistoryAveragePrices(commodityId = commodityId, historyFlow = historyFlow)
            }
            .mapNotNull { calculationMap ->
                calculationMap[commodityId]
                    ?.let { calculation ->
                        FuturesNightAveragePrice(
                            commodityId = calculation.commodityId,
                            index = calculation.index,
                            serialNumber = calculation.serialNumber,
                            timeMillis = calculation.timeMillis,
                            averagePrice = calculation.averagePrice,
                        )
                    }
            }
            .scan(
                initial = listOf<FuturesNightAveragePrice>()
            ) { acc, value ->
                acc.takeWhile {
                    // Entries are dropped from the first one at or after the new minute, so a
                    // newer value replaces that minute's entry. For example, minutes [10, 11, 12]
                    // plus a minute-12 value give [10, 11, new], and a minute-13 value gives [10,
                    // 11, 12, new].
                    toMinutes(it.timeMillis) < toMinutes(value.timeMillis)
                } + value
            }
        return historyFlow
            .combine(instantFlow) { historyAveragePrices, instantAveragePrices ->
                val maxHistoryMinutes = historyAveragePrices.maxOfOrNull {
                    toMinutes(it.timeMillis)
                }
                val minInstantMinutes = instantAveragePrices.minOfOrNull {
                    toMinutes(it.timeMillis)
                }

                // For example, a history maximum of 10 and a live minimum of 12 give 10 < 11, so
                // history is fetched again. A maximum of 11 does not trigger a fetch. The current
                // emission still uses the older history, and the refetched list arrives as a later
                // combine emission.
                if (maxHistoryMinutes != null
                    && minInstantMinutes != null
                    && maxHistoryMinutes < minInstantMinutes - 1
                    ) {
                    // Gap
                    emitHistoryAveragePrices(commodityId = commodityId, historyFlow = historyFlow)
                }

                // takeWhile stops at the first entry that reaches the live start, so it relies on
                // history being in ascending time order. For example, history minutes [9, 10, 11]
                // with a live start of 11 keep [9, 10].
                val validHistoryAveragePrices =
                    historyAveragePrices.takeWhile {
                        minInstantMinutes == null ||
                                toMinutes(it.timeMillis) < minInstantMinutes
                    }
                // Live entries override any history for their minutes.
                validHistoryAveragePrices + instantAveragePrices
            }
            .filterNot { it.isEmpty() }
    }

    /**
     * 盤後每分鐘均價資訊[FuturesNightAveragePrice]，歷史盤
     */
    private suspend fun emitHistoryAveragePrices(
        commodityId: String,
        historyFlow: MutableStateFlow<List<FuturesNightAveragePrice>>
    ) {
        // Only results of type FuturesNightAveragePrice are kept, and that list is pushed into the
        // caller's historyFlow.
        GetMultipleUseCase(
            repository = additionalInfoRepository
        )
            .invoke(
                FuturesNightAveragePrice::class.informationKey(),
                listOf(
                    "CommKey"
                ),
                commodityId,
                listOf(),
                CacheStrategy.Plus(1, TimeUnit.MINUTES)
            )
            .getOrThrow()
            .filterIsInstance<FuturesNightAveragePrice>()
            .also { historyFlow.emit(it) }
    }

    /**
     * Integer division truncates, so all timestamps within one minute compare equal, for example
     * 119999 ms maps to minute 1.
     */
    private fun toMinutes(timeMillis: Long) = TimeUnit.MILLISECONDS.toMinutes(timeMillis)
}
