package com.privovio.backend2.chat.service

import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.base.extension.authorization
import com.privovio.backend2.base.extension.callForBody
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.chat.service.api.chatroomsetting.request.ChatRoomSettingUpdateProperties
import com.privovio.backend2.chat.service.api.chatroomsetting.response.ChatRoomSetting
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.Path

/** The Retrofit service of chat room settings. */
interface ChatRoomService {

    @PATCH(ServicePaths.CHAT_ROOM)
    suspend fun updateTargetRoom(
        @Header("Authorization") authorization: String,
        @Path("roomId") roomId: Long,
        @Body body: ChatRoomSettingUpdateProperties
    ): Response<ChatRoomSetting>
}

/**
 * Chat room settings (announcements).
 */
interface ChatRoomWeb {

    /** Changes [roomId]'s settings; answers the room's settings after the change. */
    suspend fun updateTargetRoom(
        roomId: Long,
        updateProperties: ChatRoomSettingUpdateProperties
    ): Result<ChatRoomSetting>
}

/** [ChatRoomWeb] over [ChatRoomService]. */
class ChatRoomWebImpl(
    private val setting: Setting,
    private val service: ChatRoomService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ChatRoomWeb {

    override suspend fun updateTargetRoom(
        roomId: Long,
        updateProperties: ChatRoomSettingUpdateProperties
    ): Result<ChatRoomSetting> = callForBody(dispatcher) {
        service.updateTargetRoom(setting.authorization(), roomId, updateProperties)
    }
}
