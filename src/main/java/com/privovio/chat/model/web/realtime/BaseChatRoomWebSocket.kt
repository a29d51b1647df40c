package com.privovio.chat.model.web.realtime

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * The raw socket layer of the chat rooms: opens a WebSocket on [client] with the member's
 * authorization.
 */
open class BaseChatRoomWebSocket(private val client: OkHttpClient) {

    open fun open(url: String, authorization: String, listener: WebSocketListener): WebSocket {
        val request = Request.Builder()
            .url(url)
            .header("Authorization", authorization)
            .build()
        return client.newWebSocket(request, listener)
    }
}
