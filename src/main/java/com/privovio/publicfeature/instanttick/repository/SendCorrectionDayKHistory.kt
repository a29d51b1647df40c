/*
 * Adapts a producer scope into a flow collector, so collected lists are forwarded into the
 * producer's channel.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.additionalinformation.internationalfuturescorrectiondayk.InternationalFuturesCorrectionDayK

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * 送出下修歷史日K資訊
 */
internal class SendCorrectionDayKHistory(
    private val scope: ProducerScope<List<InternationalFuturesCorrectionDayK>>
) : FlowCollector<List<InternationalFuturesCorrectionDayK>> {
    override suspend fun emit(value: List<InternationalFuturesCorrectionDayK>) {
        // The trySend result is ignored, so a value the channel cannot take is lost instead of
        // suspending.
        scope.trySend(value)
    }
}
