/*
 * Unwraps the event from a (keep flag, event) pair, the shape FilterExistingTargetsFunction
 * produces, discarding the flag.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

object ChannelEventExtractor : Function<Pair<Boolean, ChannelEvent>, ChannelEvent> {
    override fun apply(t: Pair<Boolean, ChannelEvent>): ChannelEvent {
        return t.second
    }
}
