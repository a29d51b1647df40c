package com.privovio.data_additionalinformation.datasource.websocket

import com.privovio.backend2.base.model.setting.Setting
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.websocket.WebSocketListener
import com.privovio.domain_additionalinformation.data.websocket.WebSocketState
import kotlinx.coroutines.flow.StateFlow
import okhttp3.Request
import okhttp3.WebSocket

/**
 * A data source that represents WebSocket connection.
 */
interface WebSocketDataSource {

    /**
     * Returns this web socket data source state.
     */
    @Deprecated(
        message = "Replace with getStateFlow().value",
        replaceWith = ReplaceWith("getStateFlow().value")
    )
    /**
     * Deprecated in favour of getStateFlow().value, which gives the same single snapshot of the
     * state. A value read this way can already be stale when it is used, and it never reports
     * later changes. Callers that must react to connecting, connected or closed transitions should
     * collect getStateFlow() instead of polling this method, and new code should not call it at
     * all.
     */
    val state: WebSocketState

    /**
     * Returns web socket state flow.
     */
    val stateFlow: StateFlow<WebSocketState>

    /**
     * Creates a new web socket connection.
     */
    fun connect()

    /**
     * Closes the current webSocket.
     */
    fun disconnect()

    /**
     * Sends a message over this web socket.
     *
     * @param textMessage The message to be sent.
     *
     * @return False if the web socket has already been closed or the client has enqueued too many bytes to send,
     * otherwise true.
     */
    fun send(textMessage: String): Boolean

    /**
     * Sends a binary message over this web socket.
     *
     * @param byteMessage The byte array to be sent.
     *
     * @return False if the web socket has already been closed or the client has enqueued too many bytes to send,
     * otherwise true.
     */
    @Throws(InterruptedException::class)
    fun send(byteMessage: ByteArray): Boolean

    /**
     * A factory to create [WebSocketDataSource].
     */
    interface Factory {

        /**
         * Creates a new instance of [WebSocketDataSource].
         *
         * @param request The [Request] describes the web socket.
         * @param setting The [Setting].
         * @param webSocketFactory The [WebSocket.Factory].
         * @param listener The callback listener of web socket.
         * @param dispatcherProvider The dispatcher provider.
         */
        fun newDataSource(
            request: Request,
            setting: Setting,
            webSocketFactory: WebSocket.Factory,
            listener: WebSocketListener,
            dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider
        ): WebSocketDataSource
    }
}
