package com.privovio.additionalinformation.model.remote

import okhttp3.Response
import okhttp3.WebSocket

/**
 * des: websocket事件對應
 */
sealed class WebSocketEvent(open val webSocket: WebSocket) {
    /**
     * Websocket open回應
     */
    data class Open(override val webSocket: WebSocket) : WebSocketEvent(webSocket)

    /**
     * Websocket 接收到Message
     */
    data class Message(override val webSocket: WebSocket, val data: String) : WebSocketEvent(webSocket)

    /**
     * Websocket close事件
     */
    sealed class Closed(webSocket: WebSocket) : WebSocketEvent(webSocket) {

        /**
         * 被動close
         */
        data class Failure(
            override val webSocket: WebSocket,
            val throwable: Throwable,
            val response: Response?
        ) : Closed(webSocket)

        /**
         * 主動通知close
         */
        data class Complete(
            override val webSocket: WebSocket,
            val code: Int,
            val reason: String
        ) : Closed(webSocket)
    }
}
