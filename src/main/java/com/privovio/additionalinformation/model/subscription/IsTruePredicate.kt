/*
 * Passes only pairs whose flag is true, discarding events FilterExistingTargetsFunction marked as
 * emptied.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Predicate

object IsTruePredicate : Predicate<Pair<Boolean, ChannelEvent>> {
    override fun test(t: Pair<Boolean, ChannelEvent>): Boolean {
        return t.first
    }
}
