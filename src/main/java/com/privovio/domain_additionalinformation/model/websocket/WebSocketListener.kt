package com.privovio.domain_additionalinformation.model.websocket

/**
 * Events of a WebSocket connection: connected, connect failed, message received, send failed,
 * disconnected.
 */
interface WebSocketListener {
    fun onConnected()

    fun onConnectFailed(throwable: Throwable)

    fun onMessage(text: String)

    fun onSendFailed(throwable: Throwable)

    fun onDisconnected()
}
