/*
 * Keeps one authenticated OkHttp WebSocket open, queues outgoing text and byte messages until the
 * socket is open, and reconnects after failures or unexpected closes. connect builds the request
 * and hands a fresh inner listener to the factory; that listener forwards OkHttp callbacks into
 * onOpen, onMessage, onClosing, onClosed and onFailure only while its socket is still
 * activeWebSocket. onOpen drains both queues and resets the failure counter, while onFailure
 * counts consecutive failures and schedules retries on computeScope. PingPongManager drives
 * keep-alive through needSendPing and reports a missing pong through onPingPongFailed, which
 * forces an OkHttp failure so the same retry path runs. State is published through a StateFlow
 * read by the send, connect and callback methods.
 */
package com.privovio.data_additionalinformation.datasource.websocket

import com.privovio.backend2.base.extension.createAuthorizationBearer
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.websocket.PingPongManager
import com.privovio.data_additionalinformation.model.websocket.WebSocketListener
import com.privovio.domain_additionalinformation.data.websocket.WebSocketState
import com.privovio.domain_additionalinformation.data.websocket.WebSocketState.CLOSED
import com.privovio.domain_additionalinformation.data.websocket.WebSocketState.CLOSING
import com.privovio.domain_additionalinformation.data.websocket.WebSocketState.CONNECTED
import com.privovio.domain_additionalinformation.data.websocket.WebSocketState.CONNECTING
import com.privovio.domain_additionalinformation.exception.WebSocketException
import com.privovio.domain_additionalinformation.exception.WebSocketFailureException
import com.privovio.domain_additionalinformation.exception.WebSocketRetryFailedException
import com.privovio.domain_additionalinformation.model.log.InternalLog
import com.privovio.integration.model.IntegrationEnvironment
import java.net.SocketTimeoutException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.internal.ws.RealWebSocket
import okio.ByteString
import okio.ByteString.Companion.toByteString

/**
 * WebSocket資料來源
 *
 * @property request 連線請求
 * @property setting 用來驗證用的，拿取acess token
 * @property webSocketFactory websocket factory
 * @property dataWebSocketListener listener
 */
class WebSocketDataSourceImpl(
    private val request: Request,
    private val setting: Setting,
    private val webSocketFactory: WebSocket.Factory,
    private val dataWebSocketListener: WebSocketListener,
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider
) : WebSocketDataSource,
    PingPongManager.Listener {

    /**
     * Tags, header name, retry limits and the one-byte keep-alive payloads shared by the instance
     * methods; the retry delay works out to 10000 ms.
     */
    companion object {
        /** 附加資訊WebSocket DataSource */
        private const val SOURCE_TAG = "附加資訊WSDataSource"

        /** 附加資訊WebSocket Listener */
        private const val LISTENER_TAG = "附加資訊WSListener"

        /** 附加資訊PING_PONG */
        private const val PING_PONG_TAG = "附加資訊PING_PONG"

        /** 連線請求的驗證Header */
        private const val REQUEST_HEADER_AUTHORIZATION = "Authorization"

        /** 當webSocket連線失敗時，重試連線次數範圍，例如指定區間為(1..3)，則當重試連線次數為1、2、3次時，則連線失敗訊息只會拋出Retry錯誤 */
        internal val RECONNECT_COUNT_RANGE = 1..4

        /** 當webSocket連線失敗時，每次重試連線間隔時間(單位毫秒) */
        private val RECONNECT_DELAY_TIME_INTERVAL =
            TimeUnit.SECONDS.toMillis(10L)

        /** 瀏覽器發送的ping byte message */
        private val PING_BYTE_STRING = ByteString.of(9)

        /** 瀏覽器收到的pong byte message */
        private val PONG_BYTE_STRING = ByteString.of(10)

        /**
         * 預設WebSocket資料來源工廠
         */
        val DEFAULT_FACTORY = object : WebSocketDataSource.Factory {
            // Returns a new instance on each call, so each data source owns its own scope, queues,
            // failure counter and ping-pong manager.
            override fun newDataSource(
                request: Request,
                setting: Setting,
                webSocketFactory: WebSocket.Factory,
                listener: WebSocketListener,
                dispatcherProvider: DispatcherProvider
            ): WebSocketDataSource = WebSocketDataSourceImpl(
                request = request,
                setting = setting,
                webSocketFactory = webSocketFactory,
                dataWebSocketListener = listener,
                dispatcherProvider = dispatcherProvider
            )
        }
    }

    /**
     * SupervisorJob keeps one failed reconnect coroutine from cancelling the scope; disconnect
     * cancels only its children, so the scope stays usable for later retries.
     */
    private val computeScope = CoroutineScope(dispatcherProvider.compute() + SupervisorJob())

    /**
     * A custom [CoroutineExceptionHandler] that handles coroutine-related exceptions.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        dataWebSocketListener.onFailed(WebSocketException(throwable = throwable))
    }

    /** 目前連線的WebSocket */
    internal var activeWebSocket: WebSocket? = null
        /**
         * Set only inside this class; null means no socket, and safeWork compares every callback's
         * socket against this value.
         */
        private set

    /** WebSocket狀態 */
    private val _state = MutableStateFlow(CLOSED)

    private val readOnlyState = _state.asStateFlow()

    /**
     * Read-only view, so observers see CLOSED, CONNECTING, CONNECTED and CLOSING while only this
     * class or setState changes the value.
     */
    override val stateFlow: StateFlow<WebSocketState>
        get() = readOnlyState

    /** 要傳送的文字訊息 */
    internal val sendTextQueue: LinkedBlockingQueue<String> =
        LinkedBlockingQueue<String>()

    /** 要傳送的byte message */
    internal val sendBytesQueue: LinkedBlockingQueue<ByteArray> =
        LinkedBlockingQueue<ByteArray>()

    /** 重試連線次數 */
    internal val failedConnectCount: AtomicInteger = AtomicInteger(0)

    /** Ping與Pong */
    private val pingPongManager = PingPongManager(this)

    /**
     * Synchronized on the instance, the same lock as both sendIfConnected overloads and onOpen.
     * Calls made while CONNECTING or CONNECTED return without opening a second socket; CLOSED and
     * CLOSING both go on to open a new one.
     */
    @Synchronized
    override fun connect() {
        // 如果已經CONNECTING、CONNECTED則忽略
        if (_state.value == CONNECTING || _state.value == CONNECTED) return
        // Built from the original request on each attempt, so the Authorization header appears
        // once and carries the access token read from setting at that moment.
        val connectRequest = request.newBuilder()
            .addHeader(
                REQUEST_HEADER_AUTHORIZATION,
                setting.accessToken.createAuthorizationBearer()
            )
            .build()
        // A new listener per socket; its callbacks carry their socket, which safeWork checks
        // against activeWebSocket.
        val result = webSocketFactory.newWebSocket(connectRequest, DataSourceWebSocketListener())
        activeWebSocket = result
        // Until onOpen sets CONNECTED, sends take the queue path instead of writing to the socket.
        _state.value = CONNECTING
        if (IntegrationEnvironment.isDebug()) {
            InternalLog.d(
                tag = SOURCE_TAG,
                log = "connect"
            )
        }
    }

    override val state: WebSocketState
        @Deprecated(
            message = "Replace with getStateFlow().value",
            replaceWith = ReplaceWith("getStateFlow().value")
        )
        get() = _state.value

    /**
     * Inject state
     */
    internal fun setState(newState: WebSocketState) {
        _state.value = newState
    }

    /**
     * Returns true only when the text went straight to an open socket and OkHttp accepted it; a
     * queued message reports false even though onOpen may send it later.
     */
    override fun send(textMessage: String): Boolean = sendIfConnected(textMessage)

    @Synchronized
    private fun sendIfConnected(textMessage: String): Boolean {
        // Read once so the branch and the CONNECTING check below see the same value.
        val currentState = _state.value
        // When canConnect is true the message is queued and a connection is started; onOpen sends
        // it later.
        val successConnecting = currentState.canConnect()
        return if (successConnecting) {
            // 存放到queue，之後onOpen再來傳送
            sendTextQueue.put(textMessage)
            connect()
            false
        } else {
            // Writes directly only when canConnect is false, a socket exists and the state is not
            // CONNECTING. A false from OkHttp's send is returned as it is and the message is not
            // queued.
            activeWebSocket
                ?.takeIf { currentState != CONNECTING }
                ?.send(textMessage)
                ?.also { result ->
                    if (IntegrationEnvironment.isDebug()) {
                        InternalLog.d(
                            tag = SOURCE_TAG,
                            log = "Send: (result=$result, text=$textMessage)"
                        )
                    }
                }
                ?: run {
                    // Reached with no socket or while CONNECTING; the message waits for onOpen.
                    sendTextQueue.put(textMessage)
                    false
                }
        }
    }

    /**
     * Same rules as the text overload, using sendBytesQueue and sending the array as a binary
     * ByteString frame.
     */
    override fun send(byteMessage: ByteArray): Boolean = sendIfConnected(byteMessage)

    @Synchronized
    private fun sendIfConnected(byteMessage: ByteArray): Boolean {
        val currentState = _state.value
        val successConnecting = currentState.canConnect()
        return if (successConnecting) {
            // 存放到queue，之後onOpen再來傳送
            sendBytesQueue.put(byteMessage)
            connect()
            false
        } else {
            activeWebSocket
                ?.takeIf { currentState != CONNECTING }
                ?.send(byteMessage.toByteString())
                ?.also { result ->
                    if (IntegrationEnvironment.isDebug()) {
                        InternalLog.d(
                            tag = SOURCE_TAG,
                            log = "Send: (result=$result, bytes=${String(byteMessage)})"
                        )
                    }
                }
                ?: run {
                    sendBytesQueue.put(byteMessage)
                    false
                }
        }
    }

    override fun disconnect() {
        // Pending delayed reconnects are cancelled so they cannot reopen the socket.
        computeScope.coroutineContext.cancelChildren()
        // With no socket this only cancels pending reconnects. Clearing activeWebSocket before
        // close makes safeWork drop this socket's later onClosing, onClosed and onFailure, so no
        // automatic reconnect or listener callback follows a manual disconnect.
        activeWebSocket?.apply {
            activeWebSocket = null
            _state.value = CLOSED
            pingPongManager.stop()
            // 因為WebSocket已經關閉，所以不需要在送訊息了
            sendTextQueue.clear()
            sendBytesQueue.clear()
            // Close code 1000 with an empty reason; the result from OkHttp is only logged.
            val result = close(1000, "")
            if (IntegrationEnvironment.isDebug()) {
                InternalLog.d(
                    tag = SOURCE_TAG,
                    log = "Disconnect: (result=$result)"
                )
            }
        }
    }

    /**
     * WebSocket被遠端伺服器關閉
     *
     * 1000: 表示正常關閉，連線被請求關閉
     * 1001：表示瀏覽器或伺服器端即將關閉，連線將被關閉
     * 1003：表示接收伺服器程式無法處理傳遞的資料
     * 1008：表示接收伺服器發現程式不符合原訂規範，連線即刻終止
     *
     * @param code 狀態碼
     * @param reason 關閉原因
     */
    internal fun onClosed(code: Int, reason: String) {
        // Clearing the socket and stopping pings first means any later callback from the closed
        // socket is ignored and no ping is sent on it.
        _state.value = CLOSED
        activeWebSocket = null
        pingPongManager.stop()

        if (IntegrationEnvironment.isDebug()) {
            InternalLog.d(
                tag = LISTENER_TAG,
                log = "onClosed: (code=$code, reason=$reason)"
            )
        }
        // The listener hears about the close before any reconnect starts below.
        dataWebSocketListener.onClosed()
        // Codes 1000, 1001, 1003 and 1008 end the session. Any other code, for example 1006,
        // reconnects at once with no delay and without touching failedConnectCount.
        if (code != 1000 && code != 1001 && code != 1003 && code != 1008) {
            connect()
        }
    }

    /**
     * WebSocket連線關閉中
     *
     * @param code 狀態碼
     * @param reason 關閉原因
     */
    internal fun onClosing(code: Int, reason: String) {
        // Answers the server's close with the same code and reason; the socket stays active so the
        // onClosed that follows still passes safeWork.
        _state.value = CLOSING
        activeWebSocket?.close(code, reason)
        if (IntegrationEnvironment.isDebug()) {
            InternalLog.d(
                tag = LISTENER_TAG,
                log = "onClosing: (code=$code, reason=$reason)"
            )
        }
    }

    /**
     * WebSocket連線失敗
     *
     * @param throwable 錯誤
     * @param response 回應
     */
    internal fun onFailure(throwable: Throwable, response: Response?) {
        // Runs for network errors and also for the failure forced by onPingPongFailed.
        _state.value = CLOSED
        activeWebSocket = null
        pingPongManager.stop()

        // Reset only by onOpen, so the value counts consecutive failed attempts.
        val count = failedConnectCount.incrementAndGet()
        if (IntegrationEnvironment.isDebug()) {
            InternalLog.d(
                tag = LISTENER_TAG,
                log = "onFailure: (throwable=$throwable, response=$response)"
            )
        }
        // Trace with RECONNECT_COUNT_RANGE 1..4: count 1 (retryCount 0) reconnects at once; counts
        // 2, 3 and 4 (retryCount 1 to 3) reconnect after 10000 ms; count 5 (retryCount 4) reports
        // WebSocketFailureException and stops. Any later failure without an onOpen in between
        // gives 6 or more and also stops.
        val useRetryCount = count - 1
        when {
            // 開始重試連線
            count == RECONNECT_COUNT_RANGE.first -> {
                dataWebSocketListener.onFailed(
                    WebSocketRetryFailedException(
                        retryCount = useRetryCount,
                        retrySourceException = throwable
                    )
                )
                // State is already CLOSED here, so connect passes its guard and opens a new
                // socket.
                connect()
            }
            (count > RECONNECT_COUNT_RANGE.first && count <= RECONNECT_COUNT_RANGE.last) -> {
                dataWebSocketListener.onFailed(
                    WebSocketRetryFailedException(
                        retryCount = useRetryCount,
                        retrySourceException = throwable
                    )
                )
                // exceptionHandler reports errors thrown inside this coroutine as
                // WebSocketException; disconnect cancels the job while delay is still pending.
                computeScope.launch(exceptionHandler) {
                    delay(RECONNECT_DELAY_TIME_INTERVAL)
                    connect()
                }
            }
            else -> {
                dataWebSocketListener.onFailed(
                    WebSocketFailureException(
                        retryCount = useRetryCount,
                        failureException = throwable
                    )
                )
            }
        }
    }

    /**
     * 收到網頁 Push 文字訊息
     *
     * @param text 文字訊息
     */
    internal fun onMessage(text: String) {
        // 接收推送事件重置Ping Pong機制
        pingPongManager.onReceiveMessage()
        if (IntegrationEnvironment.isDebug()) {
            InternalLog.d(
                tag = LISTENER_TAG,
                log = "onMessage: (text=$text)"
            )
        }
        dataWebSocketListener.onMessage(text)
    }

    /**
     * 收到網頁 Push byte訊息
     *
     * @param bytes 網頁ByteString訊息
     */
    internal fun onMessage(bytes: ByteString) {
        // A payload equal to the one-byte PONG_BYTE_STRING counts as a keep-alive reply and is not
        // forwarded. Any other binary message goes to the listener and, unlike text, does not call
        // onReceiveMessage.
        if (bytes == PONG_BYTE_STRING) {
            if (IntegrationEnvironment.isDebug()) {
                InternalLog.d(
                    tag = PING_PONG_TAG,
                    log = "Receive Pong"
                )
            }
            pingPongManager.onReceivePong()
        } else {
            if (IntegrationEnvironment.isDebug()) {
                InternalLog.d(
                    tag = LISTENER_TAG,
                    log = "onMessage: (bytes=${String(bytes.toByteArray())})"
                )
            }
            dataWebSocketListener.onMessage(bytes.toByteArray())
        }
    }

    /**
     * WebSocket開啟成功
     *
     * @param response 回應
     */
    @Synchronized
    internal fun onOpen(response: Response) {
        // Holding the instance lock means no send can interleave with the drain below, and no
        // direct write can overtake messages already queued.
        _state.value = CONNECTED
        pingPongManager.start()
        // Read before the reset so onReOpen below can tell a reconnection from a first connection.
        val useFailCount = failedConnectCount.get()
        // 連線成功，恢復初始值
        failedConnectCount.set(0)
        if (IntegrationEnvironment.isDebug()) {
            InternalLog.d(
                tag = LISTENER_TAG,
                log = "onOpen: (response=$response)"
            )
        }

        // All queued text goes out before any queued bytes, so the order between a text and a byte
        // message queued during one connect is not kept. A message OkHttp rejects is logged but
        // not queued again.
        while (sendTextQueue.isNotEmpty()) {
            sendTextQueue.poll()?.let { message ->
                val result = activeWebSocket?.send(message) ?: false
                if (IntegrationEnvironment.isDebug()) {
                    InternalLog.d(
                        tag = LISTENER_TAG,
                        log = "onOpen Send: (result=$result, text=$message)"
                    )
                }
            }
        }
        while (sendBytesQueue.isNotEmpty()) {
            sendBytesQueue.poll()?.let { message ->
                val content = message.toByteString()
                val result = activeWebSocket?.send(content) ?: false
                if (IntegrationEnvironment.isDebug()) {
                    InternalLog.d(
                        tag = LISTENER_TAG,
                        log = "onOpen Send: (result=$result, bytes=${String(message)})"
                    )
                }
            }
        }
        // Example: an open after two failed attempts sees useFailCount 2 and fires onReOpen; an
        // open with count 0 does not.
        if (useFailCount > 0) {
            dataWebSocketListener.onReOpen()
        }
    }

    /**
     * CONNECTING and CLOSING both report false.
     */
    override fun isConnected(): Boolean = _state.value == CONNECTED

    /**
     * Called by PingPongManager; with no socket the ping is skipped and isOk logs as null.
     */
    override fun needSendPing() {
        val isOk = activeWebSocket?.send(bytes = PING_BYTE_STRING)
        if (IntegrationEnvironment.isDebug()) {
            InternalLog.d(
                tag = PING_PONG_TAG,
                log = "Send Ping: (isSuccess=$isOk)"
            )
        }
    }

    /**
     * failWebSocket on OkHttp's RealWebSocket fails the socket and reports onFailure, which passes
     * safeWork and enters the retry counting in onFailure. If activeWebSocket is null or not a
     * RealWebSocket, nothing happens.
     */
    override fun onPingPongFailed(successCount: Int) {
        if (IntegrationEnvironment.isDebug()) {
            InternalLog.d(
                tag = PING_PONG_TAG,
                log = "PingPong failed. (successCount=$successCount)"
            )
        }
        // 主動讓WebSocket失敗，交由onFailure處理重新連線
        (activeWebSocket as? RealWebSocket)?.failWebSocket(
            SocketTimeoutException("sent ping but didn't receive pong or message (after $successCount successful ping/pongs)"),
            null
        )
    }

    /**
     * Errors from PingPongManager itself are forwarded without changing state or reconnecting.
     */
    override fun onFailed(throwable: Throwable) {
        if (IntegrationEnvironment.isDebug()) {
            InternalLog.d(
                tag = PING_PONG_TAG,
                log = "PingPong flow something wrong: (throwable=$throwable)"
            )
        }
        dataWebSocketListener.onFailed(WebSocketException(throwable = throwable))
    }

    /**
     * WebSocket事件監聽
     */
    private inner class DataSourceWebSocketListener : okhttp3.WebSocketListener() {

        /**
         * Callbacks from any socket other than activeWebSocket are discarded, such as one dropped
         * by disconnect or replaced after onClosed or onFailure, so they cannot change state,
         * counters or queues.
         */
        private fun safeWork(webSocket: WebSocket, block: () -> Unit) {
            if (webSocket == activeWebSocket) {
                block.invoke()
            }
        }

        /**
         * Inside the lambda, onClosed(code, reason) resolves to the outer class's two-argument
         * method, not to this override; the other overrides below forward the same way.
         */
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosed(webSocket, code, reason)
            safeWork(webSocket) {
                onClosed(code, reason)
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosing(webSocket, code, reason)
            safeWork(webSocket) {
                onClosing(code, reason)
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            super.onFailure(webSocket, t, response)
            safeWork(webSocket) {
                onFailure(t, response)
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            super.onMessage(webSocket, text)
            safeWork(webSocket) {
                onMessage(text)
            }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            super.onMessage(webSocket, bytes)
            safeWork(webSocket) {
                onMessage(bytes)
            }
        }

        override fun onOpen(webSocket: WebSocket, response: Response) {
            super.onOpen(webSocket, response)
            safeWork(webSocket) {
                onOpen(response)
            }
        }
    }
}
