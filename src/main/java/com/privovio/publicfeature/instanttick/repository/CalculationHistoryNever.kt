/*
 * Acts as a history handler that ignores its calculations and returns a Flowable that never emits,
 * completes or errors, so a subscriber receives no history ticks from it.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.additionalinformation.internationalindexcalculation.InternationalIndexCalculation
import com.privovio.publicfeature.instanttick.Tick
import io.reactivex.Flowable
import org.reactivestreams.Publisher

/**
 * 永不觸發的歷史事件處理器
 *
 * 忽略收到的計算結果，回傳永不發送資料的 Publisher
 */
internal object CalculationHistoryNever :
    (List<InternationalIndexCalculation>) -> Publisher<out List<Tick>> {
    override fun invoke(calculations: List<InternationalIndexCalculation>) = Flowable.never<List<Tick>>()
}
