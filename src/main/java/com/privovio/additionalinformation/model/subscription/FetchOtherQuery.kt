/*
 * Fetches extra rows for one history target through the web layer's other-query call and publishes
 * them on historyEventProcessor. Only Recover.Multiple settings go ahead, and a failed request
 * emits an Error event instead. Rows that come back are cached with an expiry and version, then
 * emitted as an Addition event.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.Api
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.Recover
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.backend2.additioninformationrevisit.service.api.getotherquery.IGetOtherQueryValue
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

private suspend fun MultipleCacheHandler.fetchOtherQuery(
    historyParam: IHistoryParam,
    additional: SubscriptionConfiguration.Additional
) {
    debugLog("getOtherQueryStarted: target: ${historyParam.target}")
    // Any other recover kind returns quietly, with no event emitted.
    val multiple = additional.recover as? Recover.Multiple ?: return
    val result = webImpl.getOtherQuery(
        types = multiple.requestType,
        responseDataType = multiple.responseType,
        columns = multiple.columns,
        getOtherQueryValue = object :
            IGetOtherQueryValue {
            override fun getValue(): String {
                return historyParam.getParam(Api.OtherQuery.Normal)
            }
        })
    val response =
        result.getOrElse {
            // The return leaves the whole function, so nothing is cached and the finished log is
            // skipped.
            historyEventProcessor.onNext(ChannelEvent.Error(additional.kClass, it))
            return
        }
    // NonCancellable lets the transform and the cache write complete even if the caller is
    // cancelled meanwhile.
    val addition = withContext(ioDispatcher + NonCancellable) {
        val expiredTime = calculateExpiredTime(additional)
        // Prefix every row with the data type before caching
        val addition = withContext(operatorDispatcher) {
            // Each row is copied into a new mutable list, so a row [a, b] with dataType d becomes
            // [d, a, b].
            response.map { row ->
                row
                    .toMutableList()
                    .apply { add(0, additional.dataType) }
            }
        }
        val suffix = getSuffix(additional, historyParam)
        saveToAdditionCache(
            data = addition,
            suffix = suffix,
            kClass = additional.kClass,
            expireTime = expiredTime.timeInMillis,
            version = additional.version
        )
        addition
    }
    debugLog("getOtherQueryFinished: target: ${historyParam.target}")
    historyEventProcessor.onNext(ChannelEvent.Message.History.Addition(additional.kClass, addition))
}
