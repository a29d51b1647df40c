package com.privovio.chat.model.web.realtime

import com.privovio.chat.base.model.variable.Content
import com.privovio.chat.model.variable.ChatMessage

/**
 * One connection to the chat rooms named in its url. Each socket connects once; a closed socket
 * is not reopened (resolve a new one).
 */
interface IChatWebSocket {

    /** Connects and reports to [listener]; false when this socket was already connected. */
    fun connect(listener: ChatWebSocketListener): Boolean

    /** Sends [content] as a new message of room [roomId]; false when the socket is not open. */
    fun send(roomId: Long, content: Content): Boolean

    /** Closes the connection; false when it was not open. */
    fun disconnect(reason: String): Boolean
}

/** What a chat socket reports, on OkHttp's socket thread. */
interface ChatWebSocketListener {
    fun onOpen()

    /** A message of one of the socket's rooms (the member's own messages come back too). */
    fun onMessage(message: ChatMessage.ShowMessage)

    fun onClosed(reason: String)

    fun onFailure(throwable: Throwable)
}
