/*
 * Supplies tick history for calculations as a Flowable that never emits, completes or errors,
 * whatever list it gets. Subscribers therefore receive no history and stay subscribed.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.additionalinformation.internationalfuturescalculation.InternationalFuturesCalculation
import com.privovio.publicfeature.instanttick.Tick
import io.reactivex.Flowable
import org.reactivestreams.Publisher

internal object NeverCalculationHistorySource :
    (List<InternationalFuturesCalculation>) -> Publisher<out List<Tick>> {
    override fun invoke(calculations: List<InternationalFuturesCalculation>): Publisher<out List<Tick>> {
        return Flowable.never()
    }
}
