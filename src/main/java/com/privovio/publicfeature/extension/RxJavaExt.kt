package com.privovio.publicfeature.extension

import io.reactivex.Flowable
import io.reactivex.Maybe
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass

/**
 * Retry after [delay] on error, unless the error is an instance of [throwClass], which is rethrown.
 */
fun <T> Maybe<T>.throwOrRetryWithDelay(
    throwClass: KClass<*>,
    delay: Long,
    timeUnit: TimeUnit
): Maybe<T> {
    return this.retryWhen { throwableFlowable: Flowable<Throwable> ->
        throwableFlowable.flatMap { throwable: Throwable ->
            if (throwClass.isInstance(throwable)) {
                // An error here ends retryWhen, so this throwable reaches the subscriber
                // unchanged.
                Flowable.error(throwable)
            } else {
                // Each timer emission resubscribes to the source, so other errors are retried
                // without limit.
                Flowable.timer(delay, timeUnit)
            }
        }
    }
}
