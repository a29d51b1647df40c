/*
 * Supplies an odd-lot history source that ignores the calculations it is given and returns a
 * Flowable that never emits, completes or fails.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.additionalinformation.sporadicstockcalculation.SporadicStockCalculation
import com.privovio.publicfeature.instanttick.Tick
import io.reactivex.Flowable
import org.reactivestreams.Publisher

private object OddLotNeverHistoryDataSource : (List<SporadicStockCalculation>) -> Publisher<out List<Tick>> {
    override fun invoke(calculations: List<SporadicStockCalculation>): Publisher<out List<Tick>> {
        return Flowable.never()
    }
}
