/*
 * Trims output messages to those whose target, located by the history's targetFinder, belongs to a
 * known param, and flags events left empty so a downstream filter can drop them.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.vo.ChannelEvent
import io.reactivex.functions.Function

/**
 * [ChannelEvent.Message.Output]取得資料(Collection)比對[targets]內容，只保留符合[targets]的資料！
 */
class FilterExistingTargetsFunction(
    private val history: SubscriptionConfiguration.Additional.History, private val targets: List<IHistoryParam>
) : Function<ChannelEvent, Pair<Boolean, ChannelEvent>> {
    override fun apply(t: ChannelEvent): Pair<Boolean, ChannelEvent> {
        // Non-output events, such as errors, always pass through unchanged and kept.
        if (t !is ChannelEvent.Message.Output) return true to t
        val collection = t.collection
        val filterCollection = mutableListOf<ChannelEvent.Message.Base>()
        var containsOtherTargets = false
        collection.forEach { msg ->
            val currentTarget = history.targetFinder.getTarget(msg)
            // Matching uses equality of target values; with an empty targets list every message
            // counts as foreign.
            val existing = targets.any { it.target == currentTarget }
            if (existing) {
                filterCollection.add(msg)
            } else {
                containsOtherTargets = true
            }
        }
        // Example with targets {A}: [A1, B1] gives (true, copy holding [A1]); [B1] gives (false,
        // original); [A1, A2] gives (true, original, no copy made).
        return if (containsOtherTargets) {
            if (filterCollection.isNotEmpty()) {
                true to t.copy(collection = filterCollection)
            } else {
                false to t
            }
        } else {
            true to t
        }
    }
}
