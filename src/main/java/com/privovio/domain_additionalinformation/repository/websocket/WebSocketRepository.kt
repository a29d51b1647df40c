/*
 * Declares the contract for one WebSocket connection: connect takes a WebSocketListener that
 * receives connection and message events, disconnect ends the link, and two send overloads push
 * text or binary frames and report a Boolean. Current status is read from stateFlow.
 */
package com.privovio.domain_additionalinformation.repository.websocket

import com.privovio.domain_additionalinformation.data.websocket.WebSocketState
import com.privovio.domain_additionalinformation.model.websocket.WebSocketListener
import kotlinx.coroutines.flow.StateFlow

/**
 * 建立連線的時候需要把相關的header等等加入
 * 要拿到連線成功與否的時候，需要去看[state]
 * 如果要監測ws所有的相關事件，需要設置[listener],監測事件有連線成功、連線失敗、接收訊息、訊息發送失敗、連線中斷。
 */
interface WebSocketRepository {

    val stateFlow : StateFlow<WebSocketState>

    @Deprecated(message = "Replace with getStateFlow().value", replaceWith = ReplaceWith("getStateFlow().value"))
    val state: WebSocketState

    /**
     * 建立ws連線
     */
    fun connect(listener: WebSocketListener)
    /**
     * 中斷ws連線
     */
    fun disconnect()

    /**
     * 傳送訊息
     */
    fun send(textMessage: String): Boolean

    /**
     * Only the binary overload declares InterruptedException, so Java callers of it must catch
     * that checked exception, while the text overload needs no handler.
     */
    @Throws(InterruptedException::class)
    fun send(byteMessage: ByteArray): Boolean
}
