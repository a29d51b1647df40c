/*
 * Sorts a raw history page, keeps the entries newer than the cached first event, and saves those
 * to the cache.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration.Additional.History
import com.privovio.additionalinformation.model.vo.ChannelEvent
import kotlinx.coroutines.withContext

class FetchNewerHistoryCoroutine(
    private val handler: HistoryCacheHandler,
    private val history: History,
    private val rawList: List<List<Any>>,
    private val firstEvent: ChannelEvent.Message.Base?,
    private val key: String,
) {
    suspend fun fetch(): Pair<List<Pair<Long, ChannelEvent.Message.Base>>, List<Pair<Long, ChannelEvent.Message.Base>>> {
        // Getting the calendar and sorting both run on the operator dispatcher, and the calendar
        // time becomes the start time of the saved range.
        val calendar = withContext(handler.operatorDispatcher) {
            handler.fetchCalendar(history)
        }
        val sorted = withContext(handler.operatorDispatcher) {
            SortHistoryCoroutine(history, rawList).sort()
        }
        // With a null firstEvent every entry counts as newer; otherwise only entries that compare
        // greater than it.
        val newer = sorted.filter { (_, value) ->
            firstEvent == null || firstEvent < value
        }
        // 把新的未快取過資料存到快取中
        if (newer.isNotEmpty()) {
            // Entries are turned back into their original form before saving.
            handler.saveHistoryRange(
                target = key,
                saveType = history.kClass,
                startTime = calendar.timeInMillis,
                version = history.version,
                historyList = newer.map { (time, value) -> time to history.parser.toOrigin(value) }
            )
        }
        // The first list holds every sorted entry and the second holds only the newer ones.
        return Pair(sorted, newer)
    }

}
