/*
 * Supplies a tick source that ignores its correction day-K input and returns a publisher that
 * never emits, completes or errors.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.additionalinformation.internationalfuturescorrectiondayk.InternationalFuturesCorrectionDayK
import com.privovio.publicfeature.instanttick.Tick

import io.reactivex.Flowable

import org.reactivestreams.Publisher

/**
 * 永不發送資料的資料來源
 */
internal object NeverTickSource :
    Function1<List<InternationalFuturesCorrectionDayK>, Publisher<out List<Tick>>> {
    /**
     * Each call returns Flowable.never(), so subscribers wait indefinitely.
     */
    override fun invoke(stockCorrectionDayK: List<InternationalFuturesCorrectionDayK>): Publisher<out List<Tick>> =
        Flowable.never()
}
