/*
 * Loads one history page: it caches the newer entries, sends them as an Addition event, then marks
 * the cache as exhausted or asks for older entries to fill the page.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.Param
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration.Additional.History
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.HistoryCacheStatus
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class LoadHistoryPageCoroutine(
    private val handler: HistoryCacheHandler,
    private val history: History,
    private val param: Param,
    private val rawList: List<List<Any>>,
    private val limit: Int,
) {
    suspend fun load() {
        val key = handler.buildCacheKey(history, param.target)
        val saveType = handler.getSaveType(history.kClass, key)
        val status = handler.statusMap[saveType]

        // The base event of the existing status, or null when this save type has no status.
        val firstEvent = status?.base

        // NonCancellable keeps the fetch and cache save running even if the caller is cancelled.
        val (sorted, newer) = withContext(handler.ioDispatcher + NonCancellable) {
            FetchNewerHistoryCoroutine(handler, history, rawList, firstEvent, key).fetch()
        }
        // 新的資料用 event 發送出去
        if (newer.isNotEmpty()) {
            handler.historyEventProcessor.onNext(
                ChannelEvent.Message.History.Addition(
                    kClass = history.kClass,
                    messages = newer.map { (_, value) ->
                        history.parser.toOrigin(value)
                    }
                )
            )
        }

        // A short page means the cache holds nothing more, so hasEnough is set; without a status,
        // one is created whose base is the last sorted entry.
        if (sorted.size < limit) {
            // 快取拿來的資料不夠時 表示快取不會有更多的資料了
            handler.statusMap[saveType] = handler.statusMap[saveType]?.copy(hasEnough = true) ?: HistoryCacheStatus(
                sorted.lastOrNull()?.second,
                true
            )
            return
        }

        // For example, limit 20 with 5 newer entries asks for 15 older ones, counted from the last
        // newer entry or else firstEvent; if both are missing, nothing is asked for.
        if (newer.size < limit) {
            val required = limit - newer.size
            val base = newer.lastOrNull()?.second ?: firstEvent ?: return
            val baseTimestamp = history.comparisonProvider.get(base)
            // 去 api 拿資料後在 callback
            handler.loadOlderHistory(history, param, base, baseTimestamp, required)
        }
    }
}
