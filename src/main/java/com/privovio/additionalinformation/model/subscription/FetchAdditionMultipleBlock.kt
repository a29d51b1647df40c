/*
 * Fetches the multiple-record history for one addition from the web implementation, saves it to
 * the caches and then publishes it. It does nothing unless the addition's recover is
 * Recover.Multiple. A failed fetch is sent to historyEventProcessor as ChannelEvent.Error and
 * stops there. On success the list goes through saveAdditionCoroutine first, and the Addition
 * message is emitted only after that save returns.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.Api
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.Recover
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.backend2.additioninformationrevisit.service.api.getmultiple.IGetMultipleValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.fetchAdditionMultipleBlock(
    handler: MultipleCacheHandler,
    additional: SubscriptionConfiguration.Additional,
    param: IHistoryParam
) {
    val recover = additional.recover
    if (recover !is Recover.Multiple) return
    val webImpl = handler.webImpl
    // The request parameter is read from param with the Multiple API key each time getValue is
    // called, not once up front.
    val getMultipleValue = object : IGetMultipleValue {
        override fun getValue(): String {
            return param.getParam(Api.Multiple)
        }
    }
    val result = webImpl.getMultiple(
        clazz = additional.dataType,
        columns = recover.columns,
        keyNamePath = recover.keyNamePath,
        param = getMultipleValue
    )
    val errorResult = result.exceptionOrNull()
    if (errorResult != null) {
        handler.historyEventProcessor.onNext(
            ChannelEvent.Error(additional.kClass, errorResult)
        )
        return
    }
    val list = result.getOrThrow()
    withContext(handler.ioDispatcher + NonCancellable) { // save（保存）步驟不能取消保存到 cache
        saveAdditionCoroutine(
            list = list,
            handler = handler,
            additional = additional,
            param = param
        )
    }

    handler.historyEventProcessor.onNext(
        ChannelEvent.Message.History.Addition(
            clazz = additional.kClass,
            value = list
        )
    )
}
