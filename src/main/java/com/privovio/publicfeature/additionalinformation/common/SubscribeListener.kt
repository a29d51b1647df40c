/*
 * Forwards websocket subscription callbacks to a Consumer, turning each callback into a
 * RealtimeAction. Building the listener starts a timeout coroutine in the given scope. Each
 * callback first cancels that coroutine and then forwards its action, so a timeout OnError is sent
 * only when no callback arrives within TIME_OUT_MILLIS. Of the constructor values id, typeKClass
 * and keyNamePath, only id is used here, in Subscribed and SubscribeFailed.
 */
package com.privovio.publicfeature.additionalinformation.common

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.model.AdditionalInformationWebSocketListener
import com.privovio.publicfeature.additionalinformation.common.comsumer.Consumer
import com.privovio.publicfeature.additionalinformation.common.comsumer.OnError
import com.privovio.publicfeature.additionalinformation.common.comsumer.OnInformation
import com.privovio.publicfeature.additionalinformation.common.comsumer.RealtimeAction
import com.privovio.publicfeature.additionalinformation.common.comsumer.SubscribeFailed
import com.privovio.publicfeature.additionalinformation.common.comsumer.Subscribed
import java.util.concurrent.TimeoutException
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 基本上基本資料以及投粉的監聽成功失敗，都要透過此 listener response 給 Consumer
 * @param id 這個 listener 當初接收的資料，方便呼叫者識別
 */
class SubscribeListener(
    val id: String,
    val typeKClass: KClass<*>,
    val keyNamePath: List<String>,
    scope: CoroutineScope,
    private val consumer: Consumer
) : AdditionalInformationWebSocketListener {

    // 訂閱 15 sec 沒回應就進入 onError 狀態
    private val timeOutJob: Job = scope.launch {
        // The wait starts as soon as the listener is built, in the caller's scope. If that scope
        // is cancelled first, no timeout is reported.
        delay(TIME_OUT_MILLIS)
        val throwable = TimeoutException(
            "AdditionalInformation subscribe failed because 15sec wait but not response."
        )
        consumer.onReceive(OnError(throwable = throwable) as RealtimeAction)
    }

    override fun onError(throwable: Throwable) {
        // Cancelling a job that has already finished does nothing. A callback that arrives after
        // the timeout still reaches the consumer, which then sees both OnError and the late
        // action.
        timeOutJob.cancel()
        consumer.onReceive(OnError(throwable = throwable) as RealtimeAction)
    }

    override fun onInformation(information: AdditionalInformation) {
        timeOutJob.cancel()
        consumer.onReceive(OnInformation(information = information) as RealtimeAction)
    }

    override fun onSubscribeFailed() {
        timeOutJob.cancel()
        consumer.onReceive(SubscribeFailed(id = id) as RealtimeAction)
    }

    override fun onSubscribed() {
        timeOutJob.cancel()
        consumer.onReceive(Subscribed(id = id) as RealtimeAction)
    }

    companion object {
        /**
         * This is 15000 ms, which matches the 15sec in the timeout message, so change both
         * together.
         */
        const val TIME_OUT_MILLIS = 15000L
    }
}
