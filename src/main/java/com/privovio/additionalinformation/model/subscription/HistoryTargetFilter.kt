/*
 * An RxJava mapping function that trims Output messages to the events whose target, found by
 * targetFinder, matches a requested history param; other events pass through unchanged.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

private class HistoryTargetFilter<T, R>(
    private val additional: SubscriptionConfiguration.Additional,
    private val historyParams: List<IHistoryParam>
) : Function<T, R> {
    override fun apply(t: T): R {
        return when (t) {
            is ChannelEvent.Message.Output -> {
                // Keep only items whose target is one of the requested history targets
                var removedItem = false
                val newCollection = t.collection.filter { event ->
                    val target = additional.targetFinder.getTarget(event)
                    // An event is kept only if some param has an equal target, so an empty
                    // historyParams list removes every item.
                    val currentAllowedTarget = historyParams.any { it.target == target }
                    if (currentAllowedTarget.not()) {
                        // With no removals, the original message is returned as is instead of a
                        // copy.
                        removedItem = true
                    }
                    currentAllowedTarget
                }

                (if (removedItem) t.copy(collection = newCollection) else t) as R
            }
            else -> t as R
        }
    }
}
