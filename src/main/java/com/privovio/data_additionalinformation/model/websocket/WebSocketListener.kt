package com.privovio.data_additionalinformation.model.websocket

import com.privovio.domain_additionalinformation.exception.WebSocketException

/**
 * Events of the market-data WebSocket connection.
 */
interface WebSocketListener {
    fun onMessage(message: String)

    fun onMessage(byteArray: ByteArray)

    fun onFailed(exception: WebSocketException)

    fun onClosed()

    /**
     * The connection opened again after a failure.
     */
    fun onReOpen()
}
