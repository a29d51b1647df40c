/*
 * Builds the chat WebSocket for Koin by resolving the backend setting, the chat Gson, the current
 * URL and the base chat-room socket from the given scope, then wrapping them in a
 * ChatWebSocketImpl.
 */
package com.privovio.chat.di

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.chat.model.web.realtime.BaseChatRoomWebSocket
import com.privovio.chat.model.web.realtime.ChatWebSocketImpl
import com.privovio.chat.model.web.realtime.IChatWebSocket
import com.google.gson.Gson
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChatWebSocketFactory : Function2<Scope, ParametersHolder, IChatWebSocket> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): IChatWebSocket {
        val setting = scope.get<Setting>(
            qualifier = BACKEND2_SETTING,
            parameters = null
        )
        val gson = scope.get<Gson>(
            qualifier = CHAT_GSON_NAMED,
            parameters = null
        )
        // The URL is read from the wrapper at this moment, so it must be set before this factory
        // runs, and later changes reach only sockets built afterward.
        val wsUrl = scope.get<WebSocketUrlWrapper>().url
        val chatRoomWebSocket = scope.get<BaseChatRoomWebSocket>()

        return ChatWebSocketImpl(
            setting = setting,
            gson = gson,
            url = wsUrl,
            baseChatRoomSocket = chatRoomWebSocket
        )
    }
}
