/*
 * Buffers up to Flowable.bufferSize() pending events, drops the oldest once full, and re-emits
 * each buffered event singly.
 */
package com.privovio.additionalinformation.ext

import io.reactivex.BackpressureOverflowStrategy
import io.reactivex.Flowable

fun <T> Flowable<T>.onEventBackPressureStrategy(): Flowable<T> {
    return onBackpressureBuffer(
        Flowable.bufferSize().toLong(),
        null,
        BackpressureOverflowStrategy.DROP_OLDEST
    )
        .buffer(1)
        .map { events -> events[0] }
}
