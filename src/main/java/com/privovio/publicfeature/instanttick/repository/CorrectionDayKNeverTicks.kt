/*
 * Supplies a tick-publishing function for correction dayK lists that ignores its input. It returns
 * a publisher that never emits, errors or completes, so subscribers receive no ticks.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.additionalinformation.internationalindexcorrectiondayk.InternationalIndexCorrectionDayK
import com.privovio.publicfeature.instanttick.Tick
import io.reactivex.Flowable
import org.reactivestreams.Publisher

/**
 * This object will return [Flowable.never] as publisher.
 */
internal object CorrectionDayKNeverTicks :
    (List<InternationalIndexCorrectionDayK>) -> Publisher<out List<Tick>> {
    override fun invoke(correctionDayKTicks: List<InternationalIndexCorrectionDayK>): Publisher<out List<Tick>> {
        return Flowable.never()
    }
}
