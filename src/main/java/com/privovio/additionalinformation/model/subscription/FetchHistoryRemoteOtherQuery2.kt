/*
 * Fetches history for one param from the remote other-query endpoint, then either saves the list
 * or reports the failure as an error event.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.Api
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.Recover
import com.privovio.additionalinformation.model.vo.ChannelEvent

suspend fun HistoryCacheHandler.fetchHistoryRemoteOtherQuery(
    history: SubscriptionConfiguration.Additional.History, param: IHistoryParam, oq: Api.OtherQuery.History
) {
    val recover = history.recover
    // Only Recover.History carries the request type, response type and columns the query needs;
    // any other recovery mode returns without doing anything.
    if (recover !is Recover.History) return
    val result = webImpl.getOtherQuery(
        recover.requestType, recover.responseType, recover.columns, FetchHistoryRemoteOtherQuery2Value(param, oq)
    )
    // Success saves using oq.count as the count; failure is pushed to historyEventProcessor as
    // ChannelEvent.Error tagged with the history's kClass rather than being rethrown.
    result.fold(onSuccess = {
        saveHistoryList(history, param, it, oq.count)
    }, onFailure = {
        historyEventProcessor.onNext(ChannelEvent.Error(history.kClass, it))
    })
}
