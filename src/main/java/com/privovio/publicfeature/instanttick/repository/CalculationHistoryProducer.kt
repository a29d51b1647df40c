/*
 * Drives the history stream by fetching once at start and again on each expiry event for
 * InternationalIndexCalculation, then pushing the results to the producer scope.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.additionalinformation.internationalindexcalculation.InternationalIndexCalculation
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart

/**
 * 生產計算歷史資料流程
 *
 * 開始時及每次過期事件觸發時，呼叫 [fetchCalculationHistory] 重新抓取資料
 *
 * @param scope 衍生流程作用域
 * @param stockIds 需要監聽的股票代碼列表
 */
internal suspend fun InternationalIndexInstantTickRepositoryImpl.produceCalculationHistory(
    scope: ProducerScope<List<InternationalIndexCalculation>>,
    stockIds: List<String>
) {
    // mapLatest cancels an unfinished fetch when a newer event arrives, so only the newest result
    // is sent; a fetch failure propagates and ends collect.
    expiredEventManageUseCase
        .invoke(InternationalIndexCalculation::class)
        .onStart { calculationHistoryEmitUnit(this) }
        .mapLatest { fetchCalculationHistory(stockIds) }
        .collect(CalculationHistoryCollector(scope))
}
