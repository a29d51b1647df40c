/*
 * Parses each raw row with the history parser, sorts the events by their natural order, and pairs
 * each event with its timestamp from the comparison provider.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration.Additional.History
import com.privovio.additionalinformation.model.vo.ChannelEvent

class SortHistoryCoroutine(
    private val history: History,
    private val rawList: List<List<Any>>,
) {
    fun sort(): List<Pair<Long, ChannelEvent.Message.Base>> {
        return rawList.asSequence()
            .map { history.parser.parse(it) }
            .sorted()
            .map { event -> history.comparisonProvider.get(event) to event }
            .toList()
    }
}
