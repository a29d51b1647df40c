/*
 * Spaces emissions at least the given time apart, always passing on the newest value.
 */
package com.privovio.publicfeature.extension

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flow

/**
 * throttle latest emission
 */
fun <T> Flow<T>.throttleLatest(timeMillis: Long): Flow<T> = flow {
    // Conflation drops values superseded while the delay runs.
    conflate().collect {
        emit(it)
        delay(timeMillis)
    }
}
