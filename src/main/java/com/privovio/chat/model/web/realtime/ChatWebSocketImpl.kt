/*
 * Wraps an OkHttp WebSocket from baseChatRoomSocket in the IChatWebSocket contract. connect opens
 * the socket once and forwards OkHttp's callbacks to a ChatWebSocketListener, send builds an
 * outgoing JSON frame, and disconnect closes or cancels the socket. The volatile webSocket and
 * isOpen fields are shared between callers' threads and OkHttp's callback thread. isOpen turns
 * true only in onOpen and false on every close or failure path, so send works only between those
 * points.
 */
package com.privovio.chat.model.web.realtime

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.privovio.backend2.base.extension.authorization
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.chat.base.model.variable.Content
import com.privovio.chat.model.variable.ChatMessage
import com.privovio.chat.model.variable.ChatUser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * The chat socket at [url] (`…/chat/ws?chatrooms=1,2`), signed in with [setting]'s access token.
 * Frames are JSON: the server pushes `{"id","roomId","senderId","createTime","type","content"}`
 * and takes `{"roomId","type","content"}`; `type` is the content's type name and `content` its
 * fields. A frame that cannot be read is skipped.
 */
internal class ChatWebSocketImpl(
    private val setting: Setting,
    private val gson: Gson,
    private val url: String,
    private val baseChatRoomSocket: BaseChatRoomWebSocket
) : IChatWebSocket {

    /**
     * This field is set once in connect and never reset to null, so after the first connect every
     * later connect returns false, even after the socket has closed or failed.
     */
    @Volatile
    private var webSocket: WebSocket? = null

    @Volatile
    private var isOpen = false

    @Synchronized
    override fun connect(listener: ChatWebSocketListener): Boolean {
        if (webSocket != null) return false
        webSocket = baseChatRoomSocket.open(url, setting.authorization(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                // Setting isOpen before notifying the listener lets a send from inside onOpen go
                // through.
                isOpen = true
                listener.onOpen()
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                // When parseMessage returns null, the frame is dropped without telling the
                // listener.
                parseMessage(text)?.let(listener::onMessage)
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                isOpen = false
                // Replying with the normal-closure code completes the close handshake, and OkHttp
                // then reports onClosed, which notifies the listener.
                webSocket.close(NORMAL_CLOSURE, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                isOpen = false
                listener.onClosed(reason)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                isOpen = false
                listener.onFailure(t)
            }
        })
        return true
    }

    override fun send(roomId: Long, content: Content): Boolean {
        val socket = webSocket ?: return false
        if (!isOpen) return false
        // For example, room 5 with a Text content gives {"roomId":5,"type":<Text's type
        // name>,"content":{…its fields}}.
        val frame = JsonObject().apply {
            addProperty(PROPERTY_ROOM_ID, roomId)
            addProperty(PROPERTY_TYPE, content.typeName)
            add(PROPERTY_CONTENT, gson.toJsonTree(content))
        }
        // OkHttp returns false when it cannot queue the frame, for example when the socket is
        // closing or its outgoing buffer is full.
        return socket.send(gson.toJson(frame))
    }

    override fun disconnect(reason: String): Boolean {
        val socket = webSocket ?: return false
        // While still connecting or after a close, there is no handshake to make, so cancel drops
        // the connection at once.
        if (!isOpen) {
            socket.cancel()
            return false
        }
        // isOpen is cleared before closing, so concurrent sends stop at once.
        isOpen = false
        return socket.close(NORMAL_CLOSURE, reason)
    }

    /**
     * Any missing field or wrong JSON type makes .asLong or .asJsonObject throw, and runCatching
     * turns that into null.
     */
    private fun parseMessage(text: String): ChatMessage.ShowMessage? = runCatching {
        val frame = JsonParser.parseString(text).asJsonObject
        // A frame without content is decoded from an empty object rather than being rejected.
        val content = frame.getAsJsonObject(PROPERTY_CONTENT) ?: JsonObject()
        ChatMessage.ShowMessage(
            id = frame.get(PROPERTY_ID).asLong,
            chatRoomId = frame.get(PROPERTY_ROOM_ID).asLong,
            chatUser = ChatUser(frame.get(PROPERTY_SENDER_ID).asLong),
            content = gson.parseChatContent(frame.get(PROPERTY_TYPE)?.asString.orEmpty(), content),
            createTime = frame.get(PROPERTY_CREATE_TIME).asLong
        )
    }.getOrNull()

    private companion object {
        // This is the WebSocket status code for a normal closure.
        const val NORMAL_CLOSURE = 1000
        const val PROPERTY_ID = "id"
        const val PROPERTY_ROOM_ID = "roomId"
        const val PROPERTY_SENDER_ID = "senderId"
        const val PROPERTY_CREATE_TIME = "createTime"
        const val PROPERTY_TYPE = "type"
        const val PROPERTY_CONTENT = "content"
    }
}

/** A message's content from its type name and fields (the WebSocket's and the history's shape); unknown types are Empty. */
internal fun Gson.parseChatContent(type: String, json: JsonObject): Content = when (type) {
    Content.Text.TYPE_NAME -> fromJson(json, Content.Text::class.java)
    Content.Image.TYPE_NAME -> fromJson(json, Content.Image::class.java)
    Content.Sticker.TYPE_NAME -> fromJson(json, Content.Sticker::class.java)
    // Reply frames always decode as the Text form of Reply.
    Content.Reply.TYPE_NAME -> fromJson(json, Content.Reply.Text::class.java)
    Content.Reload.TYPE_NAME -> fromJson(json, Content.Reload::class.java)
    Content.Delete.TYPE_NAME -> fromJson(json, Content.Delete::class.java)
    Content.Exception.TYPE_NAME -> fromJson(json, Content.Exception::class.java)
    else -> Content.Empty
}
