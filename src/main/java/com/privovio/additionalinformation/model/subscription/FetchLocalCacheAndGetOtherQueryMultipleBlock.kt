/*
 * Reads the cached history for one addition from additionDao, keeps only the entries whose parsed
 * target equals param's target, and emits them as one Addition message. Rows are looked up by a
 * save type built from the class and the param-derived suffix, with the calendar's time as the
 * expiry argument and the addition's version. Parsing and filtering run on operatorDispatcher.
 * After the cached result is emitted, getOtherQuery runs on ioDispatcher, so the cached data
 * reaches historyEventProcessor before any further query starts.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.vo.ChannelEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import java.util.Calendar

/**
 * 找尋 local cache 中符合 param.target 的歷史資料並送出，之後再於 io dispatcher 進行其他查詢
 *
 * @param param 歷史資料的 param
 * @param additional [SubscriptionConfiguration.Additional]
 * @param calendar 時間快取的日曆
 */
suspend fun CoroutineScope.fetchLocalCacheAndGetOtherQueryMultipleBlock(
    handler: MultipleCacheHandler,
    param: IHistoryParam,
    additional: SubscriptionConfiguration.Additional,
    calendar: Calendar
) {
    handler.debugLog("fetchLocalCacheAndGetOtherQueryMultipleStarted: target: ${param.getTarget()}")
    val suffix = handler.getSuffix(additional, param)
    val cacheList =
        handler.additionDao.getAll(
            saveType = handler.getSaveType(additional.kClass, suffix),
            expireTime = calendar.timeInMillis,
            version = additional.version
        )

    val outputDataPair =
        withContext(handler.operatorDispatcher) {
            val parser = additional.parser
            val targetFinder = additional.targetFinder
            cacheList.mapNotNull {
                val baseEvent = parser.parse(it.value)
                val target = targetFinder.getTarget(baseEvent)
                if (param.getTarget() == target) Pair(it.value, baseEvent) else null // 找尋符合的 param.target
            }.sortedBy { it.second }
        }

    handler.debugLog("fetchLocalCacheAndGetOtherQueryMultipleFinished: target: ${param.getTarget()}")
    handler.historyEventProcessor.onNext(
        ChannelEvent.Message.History.Addition(
            clazz = additional.kClass,
            value = outputDataPair.map { it.first }
        )
    )

    withContext(handler.ioDispatcher) {
        getOtherQuery(handler, param, additional)
    }
}
