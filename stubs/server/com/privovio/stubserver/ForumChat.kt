// Stand-in server forum chat: the forum clubs' chat rooms over a WebSocket (the forum library's WebSocketChats).
package com.privovio.stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.ConcurrentHashMap

/**
 * The chat rooms of the clubs: a room is a chat board of a club, a member enters the rooms of his
 * clubs only, and each message sent in a room is kept as a post of the board and sent to every
 * member in the room (the sender's copy carries his requestId).
 */
class ForumChat(private val s: StubServer, private val forum: Forum) {
    private class Connection(val memberId: Long) {
        @Volatile var room: Long = -1
    }

    private val connections = ConcurrentHashMap<WebSocket, Connection>()

    fun socket(memberId: Long): WebSocketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            connections[webSocket] = Connection(memberId)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val conn = connections[webSocket] ?: return
            val command = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
            handle(webSocket, conn, command)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            connections.remove(webSocket)
            webSocket.close(1000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            connections.remove(webSocket)
        }
    }

    private fun handle(ws: WebSocket, conn: Connection, command: JsonObject) {
        val type = command["messageType"]?.asString ?: return
        val requestId = command["requestId"]?.asString
        val boardId = command["boardId"]?.asLong ?: conn.room
        fun answer(ok: Boolean, reason: String? = null, extra: Map<String, Any?> = emptyMap()) =
            ws.send(s.gson.toJson(mapOf("messageType" to type, "requestId" to requestId, "isSuccess" to ok, "reason" to reason) + extra))
        val group = forum.groups.firstOrNull { g -> g.boards.any { it.id == boardId && it.isChatRoom } }
        when (type) {
            "EnterRoomMessage" -> when {
                group == null -> answer(false, "no such room")
                group.position(conn.memberId) == 0 -> answer(false, "not a member of the club")
                else -> { conn.room = boardId; answer(true, extra = mapOf("boardId" to boardId)) }
            }
            "LeaveRoomMessage" -> { conn.room = -1; answer(true) }
            "CreateMessage" -> {
                val text = command.getAsJsonObject("content")?.get("text")?.asString?.takeIf { it.isNotBlank() }
                if (group == null || conn.room != boardId || text == null) {
                    answer(false, if (text == null) "empty message" else "not in the room")
                    return
                }
                val now = s.clock()
                val post = ForumArticle(s.community.newId(), "board", conn.memberId, null, text, emptyList(), emptyList(), now, now, group.id, boardId)
                forum.articles += post
                val message = mapOf(
                    "messageType" to type, "isSuccess" to true, "messageId" to post.id, "boardId" to boardId, "createTime" to now,
                    "creatorId" to conn.memberId, "content" to mapOf("text" to text),
                )
                connections.filter { it.value.room == boardId }.forEach { (socket, other) ->
                    socket.send(s.gson.toJson(if (other === conn) message + ("requestId" to requestId) else message))
                }
            }
            else -> answer(false, "unknown command")
        }
    }
}
