package com.privovio.chat.model

import android.net.Uri
import com.privovio.backend2.chat.service.api.gethistorymessage.request.HistoryApiParam
import com.privovio.chat.base.model.variable.Content
import com.privovio.chat.model.exception.ReplyMessageNotFoundException
import com.privovio.chat.model.variable.ChatMessage
import com.privovio.chat.model.variable.ChatRoomInfo
import com.privovio.chat.model.variable.UploadImageResult
import com.privovio.chat.view.chat.data.ChatMessageState
import kotlin.Deprecated
import kotlin.ReplaceWith

/**
 * Every member suspends, so callers need a coroutine. Most members report failure through Result.
 * The Boolean and Unit members give the caller no failure cause.
 */
interface IChatRoomModel {

    /**
     * 獲取聊天室基本資訊
     * must be suspend function, must invoke in io dispatcher
     */
    suspend fun getChatRoomInfo(): Result<ChatRoomInfo>


    /**
     * Must invoke in Io Dispatcher
     *
     * @param memberId  your user id
     * @param chatRoomId  current user enter chat room id
     */
    suspend fun getAllUnSendMessage(memberId: Long, chatRoomId: Long)

    /**
     * Delete local data for this send message for specific chat room
     *
     * @param chatRoomId  chat room id
     * @param state [ChatMessageState.LocalSendSuccess.id] or [ChatMessageState.LocalSendFail.id]
     */
    suspend fun deleteSendMessage(chatRoomId: Long, state: Int)

    /**
     * Determine whether the message need to show unread. After you get allMessage list, check record unread function first, and call this.
     * by [com.privovio.chat.model.api.IApiManager.getLastRead]
     * by [recordLastReadInfo]
     */
    suspend fun setIsNeedToShowUnRead(isNeed: Boolean)


    /**
     * Get history message
     *
     * @param param Pass in the fetch value.
     *  1. There are 2 types, [HistoryApiParam.LazyLoad] is for lazy load, [HistoryApiParam.FromLatest] is for equal to backend 2.0 api.
     *  2. [HistoryApiParam.FetchCount] 20 and [HistoryApiParam.isFromLatest] true is the same equals to backend 3.0, if the second page is loaded, and you must set [HistoryApiParam.isFromLatest] to false.
     * @param startTime start time of end history query begin time
     * @param endTime end time of end history query end time
     *
     * 1. If [startTime] > [endTime], will update old -> actually, newly message is coming.
     * 2. If [startTime] < [endTime], will show history -> that raised when user scroll the screen to update the history
     * 3. If [startTime] == [endTime] == 0L, will show history -> fail load history.
     *
     * @return return the list of history message.
     * notice: the first time (enter to chat room and fetch lastTime is 0L) some strange case may happen. If fetchCount < expectCount, the last fetch date may < local db data. This may need to fetch the gap.
     *
     * Heads up that technically the history api could provide fetchCount data without set isFromLatest true, means that the first invocation of getHistory, pass the Long.MaxValue as startTime, and 0L as endTime.
     * response might too large, may cause oom, best practice is to use isFromLatest to fetch data.
     *
     * Please use this method in your business logic layer, and provide your logic lambda to do the proper action
     *
     */
    @Deprecated(
        message = "Replace with getHistoryMessageV2. If your param is HistoryApiParam.FromLatest, and your argument isFromLatest is true, otherwise is false. This method will remove after 2023/08/01",
        replaceWith = ReplaceWith(
            "this.getHistoryMessageV2(userId = param.memberId, fetchCount = param.fetchCount, startTime = startTime, endTime = endTime, isFromLatest = TODO(\"Check the type of param\"))"
        )
    )
    suspend fun getHistoryMessage(
        param: HistoryApiParam,
        startTime: Long,
        endTime: Long
    ): Result<List<ChatMessage>>


    /**
     * Get history message
     *
     * @param param Pass in the fetch value.
     *  1. There are 2 types, [HistoryApiParam.LazyLoad] is for lazy load, [HistoryApiParam.FromLatest] is for equal to backend 2.0 api.
     *  2. [HistoryApiParam.FetchCount] 20 and [HistoryApiParam.isFromLatest] true is the same equals to backend 3.0, if the second page is loaded, and you must set [HistoryApiParam.isFromLatest] to false.
     * @param time start time or end time of end history query. will depend on isStart param
     * @param isStart is start time or end time?
     * [isStart] true is the param [time] means the Start Time of query.
     * [isStart] false is the param [time] means the end Time of query.
     *
     * @return return the list of history message.
     * notice: the first time (enter to chat room and fetch lastTime is 0L) some strange case may happen. If fetchCount < expectCount, the last fetch date may < local db data. This may need to fetch the gap.
     *
     * Heads up that technically the history api could provide fetchCount data without set isFromLatest true, means that the first invocation of getHistory, pass the Long.MaxValue as startTime, and 0L as endTime.
     * response might too large, may cause oom, best practice is to use isFromLatest to fetch data.
     *
     * Please use this method in your business logic layer, and provide your logic lambda to do the proper action
     *
     */
    @Deprecated(
        message = "Replace with getHistoryMessageV2. If your param is HistoryApiParam.FromLatest, and your argument isFromLatest is true, otherwise is false. This method will remove after 2023/08/01",
        replaceWith = ReplaceWith(
            "this.getHistoryMessageV2(userId = param.memberId, fetchCount = param.fetchCount, hasTimeLimit = true, isFromLatest = TODO(\"Check the type of param\"))"
        )
    )
    suspend fun getHistoryMessage(
        param: HistoryApiParam,
        time: Long,
        isStart: Boolean
    ): Result<List<ChatMessage>>


    /**
     * Get history message
     *
     * @param param Pass in the fetch value.
     * @return return the list of history message.
     * notice: the first time (enter to chat room and fetch lastTime is 0L) some strange case may happen. If fetchCount < expectCount, the last fetch date may < local db data. This may need to fetch the gap.
     *
     * Heads up that technically the history api could provide fetchCount data without set isFromLatest true, means that the first invocation of getHistory, pass the Long.MaxValue as startTime, and 0L as endTime.
     * response might too large, may cause oom, best practice is to use isFromLatest to fetch data.
     *
     * Please use this method in your business logic layer, and provide your logic lambda to do the proper action
     *
     */
    @Deprecated(
        message = "Replace with getHistoryMessageV2. If your param is HistoryApiParam.FromLatest, and your argument isFromLatest is true, otherwise is false. This method will remove after 2023/08/01",
        replaceWith = ReplaceWith(
            "this.getHistoryMessageV2(userId = param.memberId, fetchCount = param.fetchCount, hasTimeLimit = false, isFromLatest = TODO(\"Check the type of param\"))"
        )
    )
    suspend fun getHistoryMessage(
        param: HistoryApiParam,
    ): Result<List<ChatMessage>>

    /**
     * Get chat message user last read data.
     *
     * @param memberId Your own user id
     * @param startTime start time of end history query begin time
     * @param endTime end time of end history query end time
     * 1. If [startTime] > [endTime], will update old -> actually, newly message is coming.
     * 2. If [startTime] < [endTime], will show history -> that raised when user scroll the screen to update the history
     * 3. If [startTime] == [endTime] == 0L, will show history -> fail load history.
     *
     * notice: the first time (enter to chat room and fetch lastTime is 0L) some strange case may happen. If fetchCount < expectCount, the last fetch date may < local db data. This may need to fetch the gap.
     */
    suspend fun getUnreadMessage(
        memberId: Long,
        startTime: Long,
        endTime: Long
    ): Result<List<ChatMessage>>

    /**
     * Get history message
     *
     * @param userId Your own user id
     * @param startTime start time of end history query begin time
     * @param endTime end time of end history query end time
     * 1. If [startTime] > [endTime], will update old -> actually, newly message is coming.
     * 2. If [startTime] < [endTime], will show history -> that raised when user scroll the screen to update the history
     * 3. If [startTime] == [endTime] == 0L, will show history -> fail load history.
     *
     * @param fetchCount fetch message size
     * @param isFromLatest about the fetch direction
     * 1. from latest mean if the data not enough [fetchCount], backend will return the latest data. Otherwise, the second times to call, MUST set this to false. otherwise, the duplicate data appear.
     * 2. if user need to scroll to show the old history, set this to false.
     *
     * @return return the list of history message.
     *
     * Technically the history api could provide fetchCount data without set isFromLatest true, means that the first invocation of getHistory, pass the Long.MaxValue as startTime, and 0L as endTime.
     * response might too large, may cause oom, best practice is to use isFromLatest to fetch data.
     *
     * Please use this method in your business logic layer, and provide your logic lambda to do the proper action
     *
     */
    suspend fun getHistoryMessageV2(
        userId: Long,
        fetchCount: Int,
        startTime: Long,
        endTime: Long,
        isFromLatest: Boolean
    ): Result<List<ChatMessage>>

    /**
     * Get chat room history message.
     *
     * @param userId the user id
     * @param fetchCount fetch message size
     * @param hasTimeLimit whether the query is limited by time
     *
     * @param isFromLatest about the fetch direction
     * 1. from latest mean if the data not enough [fetchCount], backend will return the latest data. Otherwise, the second times to call, MUST set this to false. otherwise, the duplicate data appear.
     * 2. if user need to scroll to show the old history, set this to false.
     *
     * @return return the list of history message.
     *
     * Technically the history api could provide fetchCount data without set isFromLatest true, means that the first invocation of getHistory, pass the Long.MaxValue as startTime, and 0L as endTime.
     * response might too large, may cause oom, best practice is to use isFromLatest to fetch data.
     *
     * Please use this method in your business logic layer, and provide your logic lambda to do the proper action
     *
     */
    suspend fun getHistoryMessageV2(
        userId: Long,
        fetchCount: Int,
        hasTimeLimit: Boolean,
        isFromLatest: Boolean
    ): Result<List<ChatMessage>>

    /**
     * Socket should be connected or not.
     */
    suspend fun connectWebSocket(
        listener: ChatRoomModelListener
    ): Boolean

    /**
     * Counterpart of connectWebSocket. The Boolean is the only outcome the caller receives, with
     * no error detail.
     */
    suspend fun disconnectWebSocket(
        reason: String
    ): Boolean

    /**
     * 上傳圖片
     *
     * @param imageUri 欲上傳圖片的 uri
     */
    suspend fun uploadImage(imageUri: Uri): Result<UploadImageResult>
    /**
     * Returns Boolean instead of Result, so a failed send gives the caller no cause.
     */
    suspend fun sendMessage(content: Content, userId: Long): Boolean
    suspend fun cancelRemote()
    suspend fun addRoleTo(userId: Long): Result<Unit>
    /**
     * There are two failure layers: a failed Result, and a successful Result holding false.
     * Callers must check both.
     */
    suspend fun reportSomeone(
        chatRoomId: Long,
        userId: Long,
        messageId: Long,
        description: String
    ): Result<Boolean>

    /**
     * Yields user ids only.
     */
    suspend fun getAllUser(chatRoomId: Long): Result<List<Long>>
    suspend fun deleteMessage(roomId: Long, messageId: Long): Result<Unit>
    suspend fun addAnnouncement(id: Long): Result<Unit>
    /**
     * Unlike deleteMessage, this returns Unit, so the caller cannot tell whether anything was
     * removed.
     */
    suspend fun deleteHistoryMessage(chatRoomId: Long, messageId: Long)
    /**
     * The setIsNeedToShowUnRead doc requires this to run before it, so keep that order in callers.
     */
    suspend fun recordLastReadInfo(lastStopMessageId: Long, timeStamp: Long)
    /**
     * The count arrives as a Long inside Result. A failed lookup is a failure, never a count of
     * zero.
     */
    suspend fun getOnlineUserCount(chatRoomId: Long): Result<Long>

    @Throws(ReplyMessageNotFoundException::class)
    suspend fun focusOnReplyMessage(
        destination: Long,
        data: ChatMessage.ShowMessage
    ): Result<ChatMessageState>

    /**
     * Results come back as ChatMessage items, and one call covers all urls of the given message.
     */
    suspend fun getOGData(messageId: Long, urls: List<String>): Result<List<ChatMessage>>
}
