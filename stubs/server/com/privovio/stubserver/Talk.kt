// Stand-in server routes of the community's talk service: its chat rooms (the chat's rooms and messages), stickers and live viewers.
package com.privovio.stubserver

import com.google.gson.JsonObject
import com.privovio.backend2.base.ServicePaths
import java.util.concurrent.ConcurrentHashMap

/** The talk service's message types by the chat's message types. */
private val TALK_TYPES = mapOf("text" to 1, "sticker" to 2, "image" to 3)

/**
 * The talk service over the chat's rooms ([ChatRooms]): a member (named by its memberGuid) joins a room (guests may
 * not) and may then talk in it; anyone may read. Answers are `{"ResponseCode","ResponseMsg","Data"}`: 1 = done (the
 * latest messages: 0), 2 = refused, 3 = no such member. A live video's viewers are the members who asked its count.
 */
fun StubServer.installTalk() {
    val joined = ConcurrentHashMap<Long, MutableSet<Long>>()
    val viewers = ConcurrentHashMap<String, MutableSet<Long>>()
    fun answer(data: Any? = null, code: Int = 1, msg: String = "OK") = router.json(mapOf("ResponseCode" to code, "ResponseMsg" to msg, "Data" to data))
    fun message(m: ChatRoomMessage) = mapOf(
        "id" to m.id, "roomId" to m.roomId, "memberId" to m.senderId, "type" to TALK_TYPES[m.type],
        "content" to (m.content.get("text") ?: m.content.get("url"))?.asString, "createTime" to m.createTime,
    )
    fun roomMessages(roomId: Long) = chat.messages.filter { it.roomId == roomId && it.type in TALK_TYPES }
    fun member(c: Call, guid: String? = c.param("encryptedMemberId")) = guid?.let { accounts.byGuid(it) }
    /** Posts [content] as the member to the room it joined, or answers why not. */
    fun talk(c: Call, guid: String?, roomId: Long, type: String, content: JsonObject): okhttp3.mockwebserver.MockResponse {
        val m = member(c, guid) ?: return answer(code = 3, msg = "no such member")
        if (roomId !in joined[m.memberId].orEmpty()) return answer(code = 2, msg = "not in room $roomId")
        chat.post(roomId, m.memberId, type, content)
        return answer()
    }

    router.get(ServicePaths.TALK_CHECK_ROOM_AUTH, auth = false) { c ->
        val m = member(c) ?: return@get answer(code = 3, msg = "no such member")
        val room = c.long("roomId") ?: throw BadRequest("missing roomId")
        answer(mapOf("roomId" to room, "canRead" to true, "canTalk" to (room in joined[m.memberId].orEmpty())))
    }
    router.post(ServicePaths.TALK_JOIN_ROOM, auth = false) { c ->
        val m = member(c) ?: return@post answer(code = 3, msg = "no such member")
        if (m.isGuest) return@post answer(code = 2, msg = "guests cannot join a room")
        joined.getOrPut(m.memberId) { ConcurrentHashMap.newKeySet() } += c.long("roomId") ?: throw BadRequest("missing roomId")
        answer()
    }
    router.get(ServicePaths.TALK_ROOM_BEGINNING_MESSAGES, auth = false) { c ->
        member(c) ?: return@get answer(code = 3, msg = "no such member")
        val room = c.long("roomId") ?: throw BadRequest("missing roomId")
        answer(mapOf("roomId" to room, "messages" to roomMessages(room).sortedBy { it.id }.take(20).map(::message)))
    }
    router.get(ServicePaths.TALK_ROOMS_LATEST_MESSAGES, auth = false) { c ->
        member(c) ?: return@get answer(code = 3, msg = "no such member")
        val types = c.param("status").orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }.toSet()
        val rooms = c.param("roomIds").orEmpty().split(',').mapNotNull { it.trim().toLongOrNull() }
        answer(mapOf("rooms" to rooms.map { room ->
            mapOf("roomId" to room, "message" to roomMessages(room).filter { TALK_TYPES[it.type] in types }.maxByOrNull { it.id }?.let(::message))
        }), code = 0)
    }
    router.get(ServicePaths.TALK_ROOM_OLD_MESSAGES, auth = false) { c ->
        member(c) ?: return@get answer(code = 3, msg = "no such member")
        val before = c.long("messageId") ?: Long.MAX_VALUE
        answer(mapOf("messages" to roomMessages(c.long("roomId") ?: -1).filter { it.id < before }.sortedByDescending { it.id }.take(20).map(::message)))
    }
    router.get(ServicePaths.TALK_STICKERS, auth = false) { _ ->
        answer(mapOf("stickers" to ChatRooms.STICKER_FOLDERS.flatMap { (folder, _, count) ->
            (1..count).map { mapOf("id" to folder * 100 + it, "url" to "${url}api/chat/stickers/$folder/$it") }
        }))
    }
    router.post(ServicePaths.TALK_ROOM_MESSAGES, auth = false) { c ->
        talk(c, c.param("encryptedMemberId"), c.long("roomId") ?: -1, "text", JsonObject().apply { addProperty("text", c.param("message").orEmpty()) })
    }
    router.post(ServicePaths.TALK_ROOM_STICKERS, auth = false) { c ->
        talk(c, c.param("encryptedMemberId"), c.long("roomId") ?: -1, "sticker", JsonObject().apply { addProperty("url", c.param("message").orEmpty()) })
    }
    router.post(ServicePaths.TALK_IMAGES, auth = false) { c ->
        val parts = c.multipart()
        val image = parts["Image"]?.takeIf { it.isNotEmpty() } ?: throw BadRequest("missing Image")
        if (parts["Thumbail"]?.isNotEmpty() != true) throw BadRequest("missing Thumbail")
        val room = parts["RoomId"]?.toString(Charsets.UTF_8)?.toLongOrNull() ?: throw BadRequest("missing RoomId")
        talk(c, parts["EncryptedMemberId"]?.toString(Charsets.UTF_8), room, "image", JsonObject().apply { addProperty("url", storeImage(image)) })
    }
    router.get(ServicePaths.TALK_LIVE_VIEWERS, auth = false) { c ->
        val m = member(c) ?: return@get answer(code = 3, msg = "no such member")
        val video = c.param("videoUrl") ?: throw BadRequest("missing videoUrl")
        val set = viewers.getOrPut(video) { ConcurrentHashMap.newKeySet() }.apply { add(m.memberId) }
        answer(mapOf("videoUrl" to video, "quantity" to set.size))
    }
}
