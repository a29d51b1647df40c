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
import okio.Buffer
import com.privovio.backend2.base.ServicePaths
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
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
    companion object {
        /** The sticker folders: id, name, number of stickers. */
        val STICKER_FOLDERS = listOf(Triple(1, "招財貓", 8), Triple(2, "股市小熊", 8), Triple(3, "開盤狗", 4))
    }

    private val ids = AtomicLong(0)
    private val connections = ConcurrentHashMap<Long, CopyOnWriteArrayList<WebSocket>>()
    val messages = CopyOnWriteArrayList<ChatRoomMessage>()

    /** Answers a WebSocket upgrade for [request] by [memberId]. */
    fun upgrade(request: RecordedRequest, memberId: Long): MockResponse {
        val rooms = request.requestUrl?.queryParameter("chatrooms").orEmpty().split(',').mapNotNull { it.trim().toLongOrNull() }.toSet()
        return MockResponse().withWebSocketUpgrade(Connection(memberId, rooms))
    }

    /** The managers of each room (by member id). */
    val managers = ConcurrentHashMap<Long, MutableSet<Long>>()
    /** Each report as "room member message description". */
    val reports = CopyOnWriteArrayList<String>()
    private val members = ConcurrentHashMap<Long, MutableSet<Long>>()

    /** Keeps a message of [senderId] in [roomId] (unless not [keep]) and pushes it to the room; answers it. */
    fun post(roomId: Long, senderId: Long, type: String, content: JsonObject, keep: Boolean = true): ChatRoomMessage {
        val message = ChatRoomMessage(ids.incrementAndGet(), roomId, senderId, clock(), type, content)
        if (keep) messages += message
        members.getOrPut(roomId) { ConcurrentHashMap.newKeySet() } += senderId
        val frame = frame(message)
        connections[roomId].orEmpty().forEach { it.send(frame) }
        return message
    }

    /** How many connections are open in [roomId]. */
    fun listeners(roomId: Long): Int = connections[roomId]?.size ?: 0

    private fun role(roomId: Long, memberId: Long) = if (memberId in managers[roomId].orEmpty()) "manager" else "user"

    /**
     * The rooms' REST side (room, history, members, online count, managers, reports, the members' profiles from
     * [community]) and the sticker store: [STICKER_FOLDERS], each sticker and folder icon a small PNG drawn from its ids.
     */
    fun install(router: Router, community: Community) {
        router.get(ServicePaths.CHAT_ROOM) { c ->
            val room = c.long("roomId") ?: throw BadRequest("missing roomId")
            router.json(mapOf("roomId" to room, "name" to "聊天室 $room", "role" to role(room, c.me().memberId),
                "announcements" to community.chatAnnouncements[room].orEmpty()))
        }
        router.get(ServicePaths.CHAT_ROOM_MESSAGES) { c ->
            val room = c.long("roomId") ?: throw BadRequest("missing roomId")
            val limit = c.int("limit")?.takeIf { it > 0 } ?: throw BadRequest("limit must be positive")
            val start = c.long("startTime") ?: Long.MIN_VALUE
            val end = c.long("endTime") ?: Long.MAX_VALUE
            val inRange = messages.filter { it.roomId == room && it.createTime in start..end }.sortedWith(compareBy({ it.createTime }, { it.id }))
            val page = if (c.param("fromLatest") == "true") inRange.takeLast(limit) else inRange.take(limit)
            router.json(page.map { historyRow(it) })
        }
        router.delete(ServicePaths.CHAT_ROOM_MESSAGE) { c ->
            val room = c.long("roomId") ?: throw BadRequest("missing roomId")
            val message = messages.firstOrNull { it.roomId == room && it.id == c.long("messageId") } ?: return@delete router.error(404, 404, "no such message")
            val me = c.me().memberId
            if (message.senderId != me && role(room, me) != "manager") return@delete router.error(403, 403, "not your message")
            messages.remove(message)
            post(room, me, "@Delete", JsonObject().apply { addProperty("messageId", message.id) }, keep = false)
            router.noContent()
        }
        router.get(ServicePaths.CHAT_ROOM_MEMBERS) { c -> router.json(members[c.long("roomId")].orEmpty().sorted()) }
        router.get(ServicePaths.CHAT_ROOM_ONLINE) { c -> router.json(mapOf("count" to listeners(c.long("roomId") ?: -1))) }
        router.put(ServicePaths.CHAT_ROOM_MANAGER) { c ->
            val room = c.long("roomId") ?: throw BadRequest("missing roomId")
            val target = c.long("memberId") ?: throw BadRequest("missing memberId")
            val me = c.me().memberId
            // A room without managers takes its first one from anybody (the stand-in has no owners).
            if (managers[room].orEmpty().isNotEmpty() && role(room, me) != "manager") return@put router.error(403, 403, "managers only")
            managers.getOrPut(room) { ConcurrentHashMap.newKeySet() } += target
            router.noContent()
        }
        router.post(ServicePaths.CHAT_ROOM_REPORTS) { c ->
            val room = c.long("roomId") ?: throw BadRequest("missing roomId")
            val message = c.long("messageId")
            val known = messages.any { it.roomId == room && it.id == message && it.senderId == c.long("memberId") }
            if (known) reports += "$room ${c.long("memberId")} $message ${c.param("description").orEmpty()}"
            router.json(mapOf("isSuccess" to known))
        }
        router.get(ServicePaths.CHAT_USERS) { c ->
            val ids = c.param("ids").orEmpty().split(',').mapNotNull { it.trim().toLongOrNull() }
            router.json(ids.map { id -> community.profile(id).let { mapOf("id" to id, "nickname" to it.nickname, "image" to it.avatar) } })
        }
        router.get(ServicePaths.CHAT_STICKER_FOLDERS, auth = false) { _ ->
            router.json(STICKER_FOLDERS.map { (id, name, count) ->
                mapOf("folderId" to id, "name" to name, "description" to "$name：$count 張貼圖", "stickerIds" to (1..count).toList())
            })
        }
        router.get(ServicePaths.CHAT_STICKER_IMAGE, auth = false) { c ->
            val folder = STICKER_FOLDERS.firstOrNull { it.first == c.int("folderId") }
            val sticker = c.int("stickerId")
            if (folder == null || sticker == null || sticker !in 1..folder.third) router.error(404, 404, "no such sticker")
            else png(folder.first, sticker)
        }
        router.get(ServicePaths.CHAT_STICKER_ICON, auth = false) { c ->
            val folder = STICKER_FOLDERS.firstOrNull { it.first == c.int("folderId") }
            if (folder == null) router.error(404, 404, "no such folder") else png(folder.first, 0)
        }
    }

    /** Answers how many sticker pictures were served (the downloads). */
    val stickerRequests = AtomicLong(0)

    private fun png(folderId: Int, stickerId: Int): MockResponse {
        if (stickerId > 0) stickerRequests.incrementAndGet()
        val image = BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color.getHSBColor(folderId / 7f + stickerId / 50f, 0.6f, 0.9f)
        g.fillRect(0, 0, 32, 32)
        g.dispose()
        val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(bytes))
    }

    private fun historyRow(m: ChatRoomMessage) =
        mapOf("id" to m.id, "roomId" to m.roomId, "senderId" to m.senderId, "createTime" to m.createTime, "type" to m.type, "content" to m.content)

    private fun frame(m: ChatRoomMessage): String = gson.toJson(historyRow(m))

    private inner class Connection(private val memberId: Long, private val rooms: Set<Long>) : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            rooms.forEach { connections.getOrPut(it) { CopyOnWriteArrayList() } += webSocket }
            rooms.forEach { members.getOrPut(it) { ConcurrentHashMap.newKeySet() } += memberId }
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
