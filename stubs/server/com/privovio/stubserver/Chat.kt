// Stand-in server chat rooms: the chat WebSocket of the app's backends (`chat/ws?chatrooms=1,2`, messages pushed to every member in the room).
package com.privovio.stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

/** A message as the rooms keep it; [content] is the content's fields, [type] its type name. */
class ChatRoomMessage(val id: Long, val roomId: Long, val senderId: Long, val createTime: Long, val type: String, val content: JsonObject)

/**
 * The chat rooms: each connection names its rooms in `chatrooms`; a message a member sends (`{"roomId","type","content"}`)
 * is kept and pushed to every connection of that room, the sender's included, as
 * `{"id","roomId","senderId","createTime","type","content"}`. A message for a room the connection did not name is refused
 * with an `@Exception` message to the sender alone.
 */
class ChatRooms(private val gson: Gson, private val clock: () -> Long, private val log: (String) -> Unit) {
    private val ids = AtomicLong(0)
    private val connections = ConcurrentHashMap<Long, CopyOnWriteArrayList<WebSocket>>()
    val messages = CopyOnWriteArrayList<ChatRoomMessage>()

    /** Answers a WebSocket upgrade for [request] by [memberId]. */
    fun upgrade(request: RecordedRequest, memberId: Long): MockResponse {
        val rooms = request.requestUrl?.queryParameter("chatrooms").orEmpty().split(',').mapNotNull { it.trim().toLongOrNull() }.toSet()
        return MockResponse().withWebSocketUpgrade(Connection(memberId, rooms))
    }

    /** Keeps a message of [senderId] in [roomId] and pushes it to the room; answers it. */
    fun post(roomId: Long, senderId: Long, type: String, content: JsonObject): ChatRoomMessage {
        val message = ChatRoomMessage(ids.incrementAndGet(), roomId, senderId, clock(), type, content)
        messages += message
        val frame = frame(message)
        connections[roomId].orEmpty().forEach { it.send(frame) }
        return message
    }

    /** How many connections are open in [roomId]. */
    fun listeners(roomId: Long): Int = connections[roomId]?.size ?: 0

    private fun frame(m: ChatRoomMessage): String = gson.toJson(
        mapOf("id" to m.id, "roomId" to m.roomId, "senderId" to m.senderId, "createTime" to m.createTime, "type" to m.type, "content" to m.content)
    )

    private inner class Connection(private val memberId: Long, private val rooms: Set<Long>) : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            rooms.forEach { connections.getOrPut(it) { CopyOnWriteArrayList() } += webSocket }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val json = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull()
            val roomId = json?.get("roomId")?.takeIf { it.isJsonPrimitive }?.asLong
            val type = json?.get("type")?.takeIf { it.isJsonPrimitive }?.asString
            if (json == null || roomId == null || type == null) {
                log("stub-server: chat message not understood: $text")
                return
            }
            if (roomId !in rooms) {
                val refusal = JsonObject().apply { addProperty("exception", "not in room $roomId"); addProperty("originalMessage", text) }
                webSocket.send(frame(ChatRoomMessage(0, roomId, 0, clock(), "@Exception", refusal)))
                return
            }
            post(roomId, memberId, type, json.getAsJsonObject("content") ?: JsonObject())
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            drop(webSocket)
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = drop(webSocket)

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = drop(webSocket)

        private fun drop(webSocket: WebSocket) = rooms.forEach { connections[it]?.remove(webSocket) }
    }
}
