package com.privovio.domain_additionalinformation.data.websocket

/**
 * State of the WebSocket connection.
 */
enum class WebSocketState {
    CONNECTING,
    CONNECTED,
    CLOSING,
    CLOSED;

    /**
     * True when no socket is open or opening, so a new connection may be started.
     */
    fun canConnect(): Boolean = this == CLOSING || this == CLOSED
}
