/*
 * Wraps one OkHttp WebSocket behind RxJava streams: the socket opens when the shared `event`
 * stream gets its first subscriber and closes 30 seconds after the last one cancels. The nested
 * listener turns every OkHttp callback into a WebSocketEvent and pushes it into one
 * PublishProcessor, which feeds both `event` and the passive `subscriptionEvent`. The doOnNext
 * step of `event` keeps `state` and `reconnectCount` up to date and schedules retries on failure.
 * Connecting, retrying and delayed closing each dispose both pending timers first, so only the
 * newest request wins.
 */
package com.privovio.additionalinformation.model.remote

import android.util.Log
import androidx.annotation.CallSuper
import androidx.annotation.VisibleForTesting
import com.privovio.additionalinformation.ext.onEventBackPressureStrategy
import com.privovio.additionalinformation.ext.toMemoryPosition
import com.privovio.additionalinformation.model.json.JsonParser
import com.privovio.additionalinformation.model.remote.IWebSocketProvider.ConnectState
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket

/**
 * 用來操作WebSocket
 * 自行管理WebSocket的狀態
 */
class WebSocketProviderImpl(
    private val param: Param
) : IWebSocketProvider {
    companion object {
        // connect控制相關
        const val WEBSOCKET_AUTHORIZATION_KEY = "Authorization"

        /**
         * 是否輸出WebSocketListener收到的即時事件記錄
         */
        var WS_REALTIME_DEBUG = false

        /**
         * 嘗試重新連接的最大次數
         */
        const val RECONNECT_MAXIMUM_COUNT = 3

        /**
         * 嘗試重新連接的時間區段
         */
        const val RECONNECT_TIME_SPAN = 10L

        /**
         * 等待建構成功
         */
        const val DEFAULT_WAIT_CONSTRUCTING_TIME = 50L

        /**
         * Seconds, used with TimeUnit.SECONDS, that the socket stays open after the last `event`
         * subscriber cancels.
         */
        const val WAIT_CLOSE_TIME_SPAN = 30L

        // 關閉狀態相關
        const val CLOSING_CODE_LEAVING = 1000
    }

    open class WebSocketListener : okhttp3.WebSocketListener() {
        var eventProcessor: FlowableProcessor<WebSocketEvent>? = null

        @CallSuper
        override fun onOpen(webSocket: WebSocket, response: Response) {
            sendEvent(webSocketEvent = WebSocketEvent.Open(webSocket = webSocket))
        }

        @CallSuper
        override fun onMessage(webSocket: WebSocket, text: String) {
            sendEvent(webSocketEvent = WebSocketEvent.Message(webSocket = webSocket, data = text))
        }

        @CallSuper
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers a close started by the server with the same reason, so OkHttp can finish
            // with onClosed; the closing phase itself emits no event.
            webSocket.close(CLOSING_CODE_LEAVING, reason)
        }

        @CallSuper
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            sendEvent(webSocketEvent = WebSocketEvent.Closed.Complete(webSocket = webSocket, code = code, reason = reason))
        }

        @CallSuper
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            sendEvent(webSocketEvent = WebSocketEvent.Closed.Failure(webSocket = webSocket, throwable = t, response = response))
        }

        fun sendEvent(webSocketEvent: WebSocketEvent) {
            if (WS_REALTIME_DEBUG) {
                when (webSocketEvent) {
                    is WebSocketEvent.Message -> {
                        Log.d(
                            "WsV2RealDebugRx",
                            "${webSocketEvent.webSocket.toMemoryPosition()} ${WebSocketEvent.Message::class.java.simpleName} event: ${webSocketEvent.data}"
                        )
                    }
                    is WebSocketEvent.Open,
                    is WebSocketEvent.Closed.Complete,
                    is WebSocketEvent.Closed.Failure -> {
                        Log.d("WsV2RealDebugRx", "${webSocketEvent.webSocket.toMemoryPosition()} ${webSocketEvent.javaClass.simpleName}")

                    }
                }
            }
            // With no processor attached the event is dropped, and a PublishProcessor with no
            // subscribers also drops it.
            eventProcessor?.onNext(webSocketEvent)
        }
    }

    /**
     * init binds the given listener to this provider's processor, so the same listener given to a
     * second provider would send its events there instead.
     */
    data class Param(
        val webSocketFactory: WebSocket.Factory,
        val request: Request,
        val jsonParser: JsonParser,
        val webSocketListener: WebSocketListener = WebSocketListener(),
        // 用來判斷cancel/close的執行緒
        val dispatcher: CoroutineDispatcher = Dispatchers.Default,
        val scheduler: Scheduler = Schedulers.computation()
    )

    /**
     * Written from coroutine and Rx scheduler threads and read by sendAction, so writes must be
     * visible across threads.
     */
    @Volatile
    private var webSocket: WebSocket? = null

    /**
     * Counts failures since the last Open event, which resets it to 0.
     */
    private var reconnectCount: Int = 0

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var reconnectDisposable: Disposable? = null

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var disconnectDisposable: Disposable? = null

    private fun connect() {
        webSocket = param.webSocketFactory.newWebSocket(param.request, param.webSocketListener)
    }

    private val eventProcessor = PublishProcessor.create<WebSocketEvent>()

    override val processor: FlowableProcessor<WebSocketEvent>
        get() = eventProcessor

    private var operatorScope = CoroutineScope(param.dispatcher + SupervisorJob())
    /**
     * After release cancels the scope, the next call builds a fresh one so a later subscription
     * can connect again; synchronized so concurrent callers get the same scope.
     */
    private fun activeScope(): CoroutineScope {
        synchronized(this) {
            if (!operatorScope.isActive) {
                operatorScope = CoroutineScope(param.dispatcher + SupervisorJob())
            }
            return operatorScope
        }
    }

    @Volatile
    override var state: ConnectState = ConnectState.CLOSE_COMPLETE

    /**
     * 以share提供使用端共用的WebSocket事件，訂閱時連線，取消訂閱後延遲斷線
     */
    override val event: Flowable<WebSocketEvent> by lazy {
        // Built once through lazy; because of share(), doOnSubscribe runs only when going from
        // zero to one subscriber and doOnCancel only when the last one leaves. Example: two
        // collectors subscribe, giving one connect; both cancel, giving one 30 s timer.
        eventProcessor
            .toSerialized()
            .onEventBackPressureStrategy()
            .debugLogWebSocketEvent()
            .doOnSubscribe { onSubscribe() }
            .doOnNext { event ->
                when (event) {
                    is WebSocketEvent.Open -> {
                        state = ConnectState.OPEN
                        reconnectCount = 0
                    }
                    is WebSocketEvent.Closed.Complete -> {
                        // An identity check, so a close event from a socket already replaced or
                        // nulled by disconnect does not overwrite the state of the current one.
                        if (event.webSocket == webSocket) {
                            state = ConnectState.CLOSE_COMPLETE
                        }
                    }
                    is WebSocketEvent.Closed.Failure -> {
                        // 連線失敗時自動嘗試重連，超過最大次數則不再重連
                        if (reconnectCount < RECONNECT_MAXIMUM_COUNT) {
                            // Example: failures one to three each schedule a retry 10 s later; a
                            // fourth failure with the count at 3 changes nothing, and no retry
                            // happens until an Open resets the count.
                            reconnectCount += 1
                            state = ConnectState.CLOSE_COMPLETE
                            reconnect()
                        }
                    }
                    else -> Unit
                }
            }
            .doOnCancel { waitThenDisconnect() }
            .share()
    }

    /**
     * 以share提供使用端共用的WebSocket事件，不影響連線狀態
     */
    override val subscriptionEvent: Flowable<WebSocketEvent> = eventProcessor
        .toSerialized()
        .onEventBackPressureStrategy()
        .share()

    init {
        // Must run before any connect so the listener's callbacks reach this provider's processor.
        param.webSocketListener.eventProcessor = eventProcessor
    }

    /**
     * 目前不加入任何記錄，直接回傳原Flowable
     */
    private fun Flowable<WebSocketEvent>.debugLogWebSocketEvent(): Flowable<WebSocketEvent> {
        return this
    }

    private fun logRealMessage(message: WebSocketEvent.Message) {
        Log.d(
            "WsV2DebugRx",
            "${message.webSocket.toMemoryPosition()} ${WebSocketEvent.Message::class.java.simpleName} event: ${message.data}"
        )
    }

    private fun logStatus(closed: WebSocketEvent.Closed) {
        Log.d("WsV2DebugRx", "${closed.webSocket.toMemoryPosition()} ${closed.javaClass.simpleName}")
    }

    private fun logStatus(open: WebSocketEvent.Open) {
        Log.d("WsV2DebugRx", "${open.webSocket.toMemoryPosition()} ${WebSocketEvent.Open::class.java.simpleName}")
    }

    private fun onSubscribe() {
        // Connects on param.dispatcher rather than on the thread that subscribed.
        activeScope().launch {
            checkAndConnect()
        }
    }

    private fun checkAndConnect() {
        // Cancelling a pending disconnect here keeps a resubscribe within the 30 s window from
        // having its new connection closed by the old timer.
        reconnectDisposable?.dispose()
        disconnectDisposable?.dispose()
        // Creates a socket when none exists, or when one exists but `state` is not connected;
        // `state` becomes OPEN only once the Open event passes through `event`.
        if (webSocket == null) {
            connect()
        } else if (!state.isConnected()) {
            connect()
        }
    }

    private fun reconnect() {
        reconnectDisposable?.dispose()
        disconnectDisposable?.dispose()
        // Retries after RECONNECT_TIME_SPAN seconds on param.scheduler, going through the same
        // checks as a fresh subscription.
        reconnectDisposable = Completable
            .timer(RECONNECT_TIME_SPAN, TimeUnit.SECONDS, param.scheduler)
            .subscribe { checkAndConnect() }
    }

    /**
     * Called from doOnCancel of `event`; any earlier retry or close timer is dropped so only this
     * close is pending.
     */
    private fun waitThenDisconnect() {
        reconnectDisposable?.dispose()
        disconnectDisposable?.dispose()
        // 等待WAIT_CLOSE_TIME_SPAN秒後才關閉連線
        disconnectDisposable = Completable
            .timer(WAIT_CLOSE_TIME_SPAN, TimeUnit.SECONDS, param.scheduler)
            .subscribe { disconnect() }
    }

    private fun disconnect() {
        // Sets the state and clears the reference at once, without waiting for onClosed; the later
        // Closed.Complete then fails the identity check, and sendAction returns false from here
        // on.
        webSocket?.let { ws ->
            ws.close(CLOSING_CODE_LEAVING, "")
            state = ConnectState.CLOSE_COMPLETE
            webSocket = null
        }
    }

    /**
     * Returns false when no socket exists; otherwise it returns OkHttp's send result, which is
     * false once the socket is closing or its outgoing buffer is full. The request string is built
     * even when nothing is sent.
     */
    fun sendAction(action: IAction): Boolean {
        val requestString = action.getRequestString(param.jsonParser)
        return webSocket?.run {
            send(requestString)
        } ?: false
    }

    override fun release() {
        // Timers are disposed first so no retry or delayed close fires after release, and the
        // scope is cancelled so a connect coroutine that has not started yet does not run.
        disconnectDisposable?.dispose()
        reconnectDisposable?.dispose()
        activeScope().cancel()
        // The socket is closed when the state says it is connected or a socket is still opening.
        if (state.isConnected() || webSocket != null) {
            disconnect()
        }
    }

    /**
     * Sends a subscribe request through sendAction; false means no socket or OkHttp refused the
     * message.
     */
    override fun subscribe(subscribeChannel: ISubscribeChannel, value: String): Boolean {
        return sendAction(
            Action.SubscribeData(
                subscribeChannel = subscribeChannel,
                value = value
            )
        )
    }

    /**
     * Sends an unsubscribe request for the given providerId, with the same false cases as
     * subscribe.
     */
    override fun unsubscribe(providerId: Long): Boolean {
        return sendAction(
            Action.UnsubscribeData(providerId = providerId)
        )
    }
}
