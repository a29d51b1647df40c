/*
 * Wraps the chat room requests. ChatRoomService declares them for Retrofit, and ChatRoomWebImpl
 * fills in the header from setting.authorization() on each call and turns each Response into a
 * Result: callForBody where the body is kept, callForUnit where it is dropped. Two calls read
 * fields out of a raw JsonObject answer with mapCatching, and report builds its JsonObject body by
 * hand, so those shapes rest on field names in this file rather than on typed classes.
 */
package com.privovio.backend2.chat.service

import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.base.extension.authorization
import com.privovio.backend2.base.extension.callForBody
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.chat.service.api.chatroomsetting.request.ChatRoomSettingUpdateProperties
import com.privovio.backend2.chat.service.api.chatroomsetting.response.ChatRoomSetting
import com.privovio.backend2.base.extension.callForUnit
import com.privovio.backend2.chat.service.api.gethistorymessage.response.HistoryMessage
import com.privovio.backend2.chat.service.api.getuserprofile.response.UserProfileResponseBody
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.Path

/** The Retrofit service of chat room settings. */
interface ChatRoomService {

    /**
     * PATCH and GET share the CHAT_ROOM path, so both need its {roomId} placeholder.
     */
    @PATCH(ServicePaths.CHAT_ROOM)
    suspend fun updateTargetRoom(
        @Header("Authorization") authorization: String,
        @Path("roomId") roomId: Long,
        @Body body: ChatRoomSettingUpdateProperties
    ): Response<ChatRoomSetting>

    @GET(ServicePaths.CHAT_ROOM)
    suspend fun getTargetRoom(
        @Header("Authorization") authorization: String,
        @Path("roomId") roomId: Long
    ): Response<ChatRoomSetting>

    @GET(ServicePaths.CHAT_ROOM_MESSAGES)
    suspend fun getHistoryMessage(
        @Header("Authorization") authorization: String,
        @Path("roomId") roomId: Long,
        @Query("limit") limit: Int,
        @Query("fromLatest") fromLatest: Boolean,
        @Query("startTime") startTime: Long?,
        @Query("endTime") endTime: Long?
    ): Response<List<HistoryMessage>>

    /**
     * roomId and messageId both fill placeholders in the same path constant.
     */
    @DELETE(ServicePaths.CHAT_ROOM_MESSAGE)
    suspend fun deleteMessage(
        @Header("Authorization") authorization: String,
        @Path("roomId") roomId: Long,
        @Path("messageId") messageId: Long
    ): Response<Unit>

    @GET(ServicePaths.CHAT_ROOM_MEMBERS)
    suspend fun getAllUser(
        @Header("Authorization") authorization: String,
        @Path("roomId") roomId: Long
    ): Response<List<Long>>

    /**
     * The answer is kept as a raw JsonObject, and getOnlineUserCount reads its count field.
     */
    @GET(ServicePaths.CHAT_ROOM_ONLINE)
    suspend fun getOnlineUserCount(
        @Header("Authorization") authorization: String,
        @Path("roomId") roomId: Long
    ): Response<JsonObject>

    /**
     * PUT with no body; both ids travel in the path.
     */
    @PUT(ServicePaths.CHAT_ROOM_MANAGER)
    suspend fun addManager(
        @Header("Authorization") authorization: String,
        @Path("roomId") roomId: Long,
        @Path("memberId") memberId: Long
    ): Response<Unit>

    /**
     * Takes and returns a raw JsonObject; the fields are set in ChatRoomWebImpl.report.
     */
    @POST(ServicePaths.CHAT_ROOM_REPORTS)
    suspend fun report(
        @Header("Authorization") authorization: String,
        @Path("roomId") roomId: Long,
        @Body body: JsonObject
    ): Response<JsonObject>

    /**
     * ids is one comma-joined string, as built by getTargetUserProfile.
     */
    @GET(ServicePaths.CHAT_USERS)
    suspend fun getUserProfile(
        @Header("Authorization") authorization: String,
        @Query("ids") ids: String
    ): Response<List<UserProfileResponseBody>>
}

/**
 * Chat rooms: settings (announcements), history, members, reports and the members' profiles.
 */
interface ChatRoomWeb {

    /** Changes [roomId]'s settings; answers the room's settings after the change. */
    suspend fun updateTargetRoom(
        roomId: Long,
        updateProperties: ChatRoomSettingUpdateProperties
    ): Result<ChatRoomSetting>

    /** [roomId]'s name, the caller's role there and the announcements. */
    suspend fun getTargetRoom(roomId: Long): Result<ChatRoomSetting>

    /**
     * [roomId]'s messages between [startTime] and [endTime] (ms, inclusive; null: unbounded), oldest first:
     * the newest [limit] of them when [fromLatest], else the oldest [limit].
     */
    suspend fun getHistoryMessage(
        roomId: Long,
        limit: Int,
        fromLatest: Boolean,
        startTime: Long?,
        endTime: Long?
    ): Result<List<HistoryMessage>>

    suspend fun deleteMessage(roomId: Long, messageId: Long): Result<Unit>

    /** The ids of [roomId]'s members. */
    suspend fun getAllUser(roomId: Long): Result<List<Long>>

    /**
     * The number of members online in roomId, taken from the answer's count field.
     */
    suspend fun getOnlineUserCount(roomId: Long): Result<Long>

    /** Makes [memberId] a manager of [roomId]. */
    suspend fun addManager(roomId: Long, memberId: Long): Result<Unit>

    /** Reports [memberId]'s message [messageId]; answers whether the server took the report. */
    suspend fun report(roomId: Long, memberId: Long, messageId: Long, description: String): Result<Boolean>

    /** The public profiles of [userIds] (unknown ids are left out). */
    suspend fun getTargetUserProfile(vararg userIds: Long): Result<List<UserProfileResponseBody>>
}

/** [ChatRoomWeb] over [ChatRoomService]. */
class ChatRoomWebImpl(
    private val setting: Setting,
    private val service: ChatRoomService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ChatRoomWeb {

    /**
     * Sends updateProperties as the PATCH body untouched; the Result holds the server's copy of
     * the room, not the input.
     */
    override suspend fun updateTargetRoom(
        roomId: Long,
        updateProperties: ChatRoomSettingUpdateProperties
    ): Result<ChatRoomSetting> = callForBody(dispatcher) {
        service.updateTargetRoom(setting.authorization(), roomId, updateProperties)
    }

    override suspend fun getTargetRoom(roomId: Long): Result<ChatRoomSetting> = callForBody(dispatcher) {
        service.getTargetRoom(setting.authorization(), roomId)
    }

    /**
     * All five values go to the query as given. Nothing is checked or clamped here, so a limit of
     * 0 or a reversed range reaches the server as is.
     */
    override suspend fun getHistoryMessage(
        roomId: Long,
        limit: Int,
        fromLatest: Boolean,
        startTime: Long?,
        endTime: Long?
    ): Result<List<HistoryMessage>> = callForBody(dispatcher) {
        service.getHistoryMessage(setting.authorization(), roomId, limit, fromLatest, startTime, endTime)
    }

    /**
     * Uses callForUnit because the answer body carries nothing to keep.
     */
    override suspend fun deleteMessage(roomId: Long, messageId: Long): Result<Unit> = callForUnit(dispatcher) {
        service.deleteMessage(setting.authorization(), roomId, messageId)
    }

    override suspend fun getAllUser(roomId: Long): Result<List<Long>> = callForBody(dispatcher) {
        service.getAllUser(setting.authorization(), roomId)
    }

    override suspend fun getOnlineUserCount(roomId: Long): Result<Long> = callForBody(dispatcher) {
        // A failed call stays failed. On success, {"count": 12} gives 12, while a missing or
        // non-numeric count throws inside mapCatching and turns the Result into a failure.
        service.getOnlineUserCount(setting.authorization(), roomId)
    }.mapCatching { it.get("count").asLong }

    /**
     * Same shape as deleteMessage: a path-only request whose body is dropped.
     */
    override suspend fun addManager(roomId: Long, memberId: Long): Result<Unit> = callForUnit(dispatcher) {
        service.addManager(setting.authorization(), roomId, memberId)
    }

    override suspend fun report(
        roomId: Long,
        memberId: Long,
        messageId: Long,
        description: String
    ): Result<Boolean> = callForBody(dispatcher) {
        // The body has three fields, memberId, messageId and description; roomId goes in the path,
        // not the body.
        val body = JsonObject().apply {
            addProperty("memberId", memberId)
            addProperty("messageId", messageId)
            addProperty("description", description)
        }
        // The answer's isSuccess decides the Boolean: true gives true, and a missing field gives
        // false, since null == true is false.
        service.report(setting.authorization(), roomId, body)
    }.mapCatching { it.get("isSuccess")?.asBoolean == true }

    /**
     * userIds (3, 7, 12) become ids=3,7,12; with no ids, the query is an empty string.
     */
    override suspend fun getTargetUserProfile(vararg userIds: Long): Result<List<UserProfileResponseBody>> =
        callForBody(dispatcher) { service.getUserProfile(setting.authorization(), userIds.joinToString(",")) }
}
