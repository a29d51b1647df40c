package com.privovio.chat.model

import com.privovio.chat.di.WebSocketUrlWrapper
import java.io.IOException
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object ChatHelper : KoinComponent {

    /**
     * 設定websocket url
     *
     * @param wsUrl 新的 url
     */
    fun setWebSocketUrl(wsUrl: String) {
        // Sockets already built keep the url they read earlier.
        get<WebSocketUrlWrapper>().url = wsUrl
    }

    /**
     * 設定websocket url
     *
     * @param wsUrl 原始 url
     * @param roomId 會被直接跟在 url 後面
     * e.g. $wsUrl?chatrooms=112,113
     */
    @Throws(IOException::class)
    fun setWebSocketUrl(wsUrl: String, vararg roomId: Long) {
        // With no room ids the url still ends in "?chatrooms=" with nothing after it.
        get<WebSocketUrlWrapper>().url = "$wsUrl?chatrooms=${roomId.joinToString(separator = ",")}"
    }
}
