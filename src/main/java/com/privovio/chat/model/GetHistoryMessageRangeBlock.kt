/*
 * Fetches a user's remote chat history between two millisecond timestamps, paging newest-first or
 * oldest-first, and returns any failure as a Result.
 */
package com.privovio.chat.model

import com.privovio.backend2.chat.service.api.gethistorymessage.request.HistoryApiParam
import com.privovio.chat.model.variable.ChatMessage

/**
 * 從 startTime(ms) 到 endTime(ms) 取出所有遠端訊息
 */
suspend fun getHistoryMessageRangeBlock(
    isFromLatest: Boolean,
    userId: Long,
    fetchCount: Int,
    model: ChatRoomModel,
    startTime: Long,
    endTime: Long
): Result<List<ChatMessage>> {
    return runCatching {
        val apiParam = if (isFromLatest) HistoryApiParam.FromLatest(
            chatRoom = "",
            chatRoomId = userId,
            limit = fetchCount
        )
        else HistoryApiParam.FromOldest(
            chatRoom = "",
            chatRoomId = userId,
            limit = fetchCount
        )
        // getOrThrow turns a failed model Result into an exception, which runCatching then wraps
        // again, so callers get a single Result either way.
        model.getHistoryMessage(
            apiParam = apiParam,
            startTime = startTime,
            endTime = endTime
        ).getOrThrow()
    }
}
