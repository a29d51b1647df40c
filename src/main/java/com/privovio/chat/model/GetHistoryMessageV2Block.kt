/*
 * Loads one page of chat history for the V2 flow, either newest-first or oldest-first. Each
 * direction first reads a cached boundary message under the model's messageMutex. If a time limit
 * is requested and that message exists, the query stops just before its createTime. Otherwise it
 * asks for a page with no time bounds. Failures from the locked read or from the model call end up
 * in the returned Result.
 */
package com.privovio.chat.model

import com.privovio.backend2.chat.service.api.gethistorymessage.request.HistoryApiParam
import com.privovio.chat.model.variable.ChatMessage
import kotlinx.coroutines.sync.withLock

/**
 * 提供給 V2 的新版取得歷史訊息邏輯使用
 *
 * @param isFromLatest 時間排列方式，true表示最新到最舊，false表示最舊到最新
 * @param model ChatRoomModel
 * @param hasTimeLimit 需時間限制
 * @param fetchCount 取得資料筆數
 */
suspend fun getHistoryMessageV2Block(
    isFromLatest: Boolean,
    model: ChatRoomModel,
    hasTimeLimit: Boolean,
    userId: Long,
    fetchCount: Int
): Result<List<ChatMessage>> {
    return runCatching {
        val result = if (isFromLatest) {
            // Only the cached field is read while the lock is held, and the network call runs
            // after the lock is released.
            val message = model.messageMutex.withLock {
                model.cachedOldestShowMessage
            }
            // With no cached message, or with hasTimeLimit false, the else branch fetches from the
            // newest end without any time bound.
            if (message != null && hasTimeLimit) {
                val firstParam = HistoryApiParam.FromLatest(
                    chatRoom = "",
                    chatRoomId = userId,
                    limit = fetchCount
                )
                model.getHistoryMessage(
                    apiParam = firstParam,
                    endTime = message.createTime,
                    includeEndTime = false
                )
            } else {
                val firstParam = HistoryApiParam.FromLatest(
                    chatRoom = "",
                    chatRoomId = userId,
                    limit = fetchCount
                )
                model.getHistoryMessage(apiParam = firstParam)
            }
        } else {
            val message = model.messageMutex.withLock {
                model.cachedLatestShowMessage
            }
            if (message != null && hasTimeLimit) {
                val firstParam = HistoryApiParam.FromOldest(
                    chatRoom = "",
                    chatRoomId = userId,
                    limit = fetchCount
                )
                // As in the newest-first branch, the end time is excluded, so the latest shown
                // message itself is not returned.
                model.getHistoryMessage(
                    apiParam = firstParam,
                    endTime = message.createTime,
                    includeEndTime = false
                )
            } else {
                val firstParam = HistoryApiParam.FromOldest(
                    chatRoom = "",
                    chatRoomId = userId,
                    limit = fetchCount
                )
                model.getHistoryMessage(apiParam = firstParam)
            }
        }

        // Unwrapping here makes a failed model Result become this function's failure.
        result.getOrThrow()
    }
}
