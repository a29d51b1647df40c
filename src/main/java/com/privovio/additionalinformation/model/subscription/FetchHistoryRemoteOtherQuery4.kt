/*
 * Overload of the history fetch driven by an UpdateParam and UpdateUseCase, where the request
 * value is param[uuc] and the result is saved only for the two history use cases.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.Recover
import com.privovio.additionalinformation.model.remote.UpdateParam
import com.privovio.additionalinformation.model.remote.UpdateUseCase
import com.privovio.additionalinformation.model.vo.ChannelEvent

suspend fun HistoryCacheHandler.fetchHistoryRemoteOtherQuery(
    history: SubscriptionConfiguration.Additional.History, param: UpdateParam, uuc: UpdateUseCase
) {
    val recover = history.recover
    // Non-History recovery modes exit before any request is made.
    if (recover !is Recover.History) return
    val result = webImpl.getOtherQuery(
        recover.requestType, recover.responseType, recover.columns, FetchHistoryRemoteOtherQuery4Value(param, uuc)
    )
    // HistoryFromHead and HistoryFromMiddle both save with nextCount; any other UpdateUseCase
    // still performs the request but discards the result without saving or emitting an event.
    result.fold(onSuccess = {
        when (uuc) {
            is UpdateUseCase.HistoryFromHead -> {
                saveHistoryList(history, param, it, uuc.nextCount)
            }
            is UpdateUseCase.HistoryFromMiddle -> {
                saveHistoryList(history, param, it, uuc.nextCount)
            }
            else -> {
            }
        }
    }, onFailure = {
        historyEventProcessor.onNext(ChannelEvent.Error(history.kClass, it))
    })
}
