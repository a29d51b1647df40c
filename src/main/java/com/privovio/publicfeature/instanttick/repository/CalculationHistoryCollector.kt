/*
 * Forwards each fetched history list into the producer scope's channel with trySend, which never
 * suspends; if the channel cannot take the value, the failure result is ignored.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.additionalinformation.internationalindexcalculation.InternationalIndexCalculation
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * 計算歷史資料收集器
 *
 * 將收集到的資料發送至訂閱流程
 *
 * @param scope 衍生流程作用域
 */
internal class CalculationHistoryCollector(
    private val scope: ProducerScope<List<InternationalIndexCalculation>>
) : FlowCollector<List<InternationalIndexCalculation>> {

    override suspend fun emit(value: List<InternationalIndexCalculation>) {
        scope.trySend(value)
    }
}
