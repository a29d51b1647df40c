/*
 * Holds one chat room's client-side state and connects it to the room's web API, WebSocket and
 * last-read record. History pages from fetchHistory and frames from connectWebSocket both go
 * through receive while messageMutex is held. receive updates messageMap, attaches known profiles
 * and quoted messages, and refreshes the cached oldest and latest ends. getShowMessages then turns
 * the sorted map into the shown list with day and unread dividers. Sender profiles are loaded
 * before taking the lock, because loadUsers takes the same non-reentrant mutex itself. Sends made
 * while no socket is set are kept in localSends, and getAllUnSendMessage retries them once
 * connectWebSocket has installed a socket.
 */
package com.privovio.chat.model

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.privovio.backend2.centralizedimage.service.CentralizedImageWeb
import com.privovio.backend2.centralizedimage.service.api.upload.GenreAndSubGenre
import com.privovio.backend2.chat.service.ChatRoomWeb
import com.privovio.backend2.chat.service.api.chatroomsetting.request.ChatRoomSettingUpdateProperties
import com.privovio.backend2.chat.service.api.chatroomsetting.response.Announcement
import com.privovio.backend2.chat.service.api.gethistorymessage.request.HistoryApiParam
import com.privovio.backend2.chat.service.api.gethistorymessage.response.HistoryMessage
import com.privovio.backend2.chat.service.api.variable.Role
import com.privovio.chat.base.model.variable.Content
import com.privovio.chat.model.cache.OGCache
import com.privovio.chat.model.exception.ReplyMessageNotFoundException
import com.privovio.chat.model.localdb.unsend.LocalSend
import com.privovio.chat.model.variable.ChatMessage
import com.privovio.chat.model.variable.ChatRoomInfo
import com.privovio.chat.model.variable.ChatUser
import com.privovio.chat.model.variable.OGData
import com.privovio.chat.model.variable.UploadImageResult
import com.privovio.chat.model.web.realtime.ChatWebSocketListener
import com.privovio.chat.model.web.realtime.IChatWebSocket
import com.privovio.chat.model.web.realtime.parseChatContent
import com.privovio.chat.view.chat.data.ChatMessageState
import java.io.File
import java.io.IOException
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** What a room's model reports while its socket is connected (on the socket's thread). */
interface ChatRoomModelListener {
    fun onConnected()

    /** The shown list changed: [messages] is the whole list, [newMessage] what arrived (null for a deletion). */
    fun onMessagesChanged(messages: List<ChatMessage>, newMessage: ChatMessage.ShowMessage?)

    fun onDisconnected(reason: String)

    fun onFailure(throwable: Throwable)
}

/**
 * One chat room: its history (kept in [messageMap] and shown with day dividers and the unread line),
 * its members' profiles, link previews, and its WebSocket (made by [createWebSocket] for this room).
 * Messages whose send failed are kept to send again.
 */
class ChatRoomModel(
    val chatRoomId: Long,
    val webImpl: ChatRoomWeb,
    private val imageWeb: CentralizedImageWeb,
    private val gson: Gson,
    private val context: Context,
    private val createWebSocket: () -> IChatWebSocket,
    internal val ogClient: OkHttpClient = OkHttpClient(),
    private val timeZone: TimeZone = TimeZone.getTimeZone("Asia/Taipei")
) : IChatRoomModel {

    /** Guards [messageMap] and the cached ends while they change together. */
    val messageMutex = Mutex()
    /**
     * Keyed by the server's message id, so a message arriving both in a history page and from the
     * socket is stored once, the later copy replacing the earlier. It is a concurrent map because
     * focusOnReplyMessage reads it without holding the mutex.
     */
    val messageMap: MutableMap<Long, ChatMessage.ShowMessage> = ConcurrentHashMap()

    /** The oldest and the newest message loaded (null before any). */
    var cachedOldestShowMessage: ChatMessage.ShowMessage? = null
        /**
         * Only updateCachedEnds writes these ends, and it runs after every change to messageMap.
         */
        private set
    var cachedLatestShowMessage: ChatMessage.ShowMessage? = null
        private set

    /**
     * Profiles by user id, filled by loadUsers and read by receive; entries are never removed.
     */
    private val users = ConcurrentHashMap<Long, ChatUser>()
    /**
     * Unsent messages live only in this in-memory list; copy-on-write lets getAllUnSendMessage
     * iterate a filtered copy while it removes and adds entries.
     */
    private val localSends = CopyOnWriteArrayList<LocalSend>()
    /**
     * SupervisorJob keeps one failed message handler from cancelling the others; cancelRemote
     * cancels this scope's children but leaves the scope usable.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * One preferences file for all rooms; each key gets the room id as a suffix.
     */
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Written by setIsNeedToShowUnRead and read by getShowMessages on other threads.
     */
    @Volatile
    private var isNeedToShowUnRead = false

    /**
     * Null while no socket is set; the socket callbacks compare against it by identity.
     */
    @Volatile
    private var webSocket: IChatWebSocket? = null

    /**
     * Missing server fields fall back: the room id to this model's id, the name to an empty
     * string, and the role to whatever Role.getRoleByName gives for an empty name.
     */
    override suspend fun getChatRoomInfo(): Result<ChatRoomInfo> =
        webImpl.getTargetRoom(chatRoomId).map {
            ChatRoomInfo(
                roomId = it.roomId ?: chatRoomId,
                name = it.name.orEmpty(),
                role = Role.getRoleByName(it.role.orEmpty()),
                announcements = it.announcements.orEmpty()
            )
        }

    /**
     * Does nothing without a socket. Here chatRoomId is the parameter, which shadows the model's
     * own id, for both the filter and the send.
     */
    override suspend fun getAllUnSendMessage(memberId: Long, chatRoomId: Long) {
        val socket = webSocket ?: return
        localSends.filter {
            it.senderId == memberId && it.chatroomId == chatRoomId && it.state == ChatMessageState.LocalSendFail.id
        }.forEach { unsent ->
            val content = gson.parseChatContent(unsent.type, gson.fromJson(unsent.content, JsonObject::class.java))
            // The content is rebuilt from the stored JSON and type name that sendMessage saved.
            if (socket.send(chatRoomId, content)) {
                localSends.remove(unsent)
                // A resent entry is kept, marked LocalSendSuccess, so deleteSendMessage can clear
                // it by that state later; entries whose resend fails stay LocalSendFail for the
                // next retry.
                localSends += unsent.copy(state = ChatMessageState.LocalSendSuccess.id)
            }
        }
    }

    override suspend fun deleteSendMessage(chatRoomId: Long, state: Int) {
        // Removes every entry of that room in that state, for example all LocalSendSuccess entries
        // after a retry.
        localSends.removeAll { it.chatroomId == chatRoomId && it.state == state }
    }

    override suspend fun setIsNeedToShowUnRead(isNeed: Boolean) {
        isNeedToShowUnRead = isNeed
    }

    /**
     * Orders the bounds, so (500, 200) and (200, 500) fetch the same range.
     */
    @Deprecated("Replace with getHistoryMessageV2")
    override suspend fun getHistoryMessage(
        param: HistoryApiParam,
        startTime: Long,
        endTime: Long
    ): Result<List<ChatMessage>> = fetchHistory(param, minOf(startTime, endTime), maxOf(startTime, endTime))

    /**
     * true reads from time onward; false reads up to time.
     */
    @Deprecated("Replace with getHistoryMessageV2")
    override suspend fun getHistoryMessage(
        param: HistoryApiParam,
        time: Long,
        isStart: Boolean
    ): Result<List<ChatMessage>> =
        if (isStart) fetchHistory(param, time, null) else fetchHistory(param, null, time)

    @Deprecated("Replace with getHistoryMessageV2")
    override suspend fun getHistoryMessage(param: HistoryApiParam): Result<List<ChatMessage>> =
        fetchHistory(param, null, null)

    /**
     * The member id goes into the param's chatRoomId field and chatRoom is left empty;
     * fetchHistory always queries this model's room. The page is up to 200 messages, oldest first,
     * in the ordered range.
     */
    override suspend fun getUnreadMessage(
        memberId: Long,
        startTime: Long,
        endTime: Long
    ): Result<List<ChatMessage>> = fetchHistory(
        HistoryApiParam.FromOldest(chatRoom = "", chatRoomId = memberId, limit = UNREAD_LIMIT),
        minOf(startTime, endTime),
        maxOf(startTime, endTime)
    )

    override suspend fun getHistoryMessageV2(
        userId: Long,
        fetchCount: Int,
        startTime: Long,
        endTime: Long,
        isFromLatest: Boolean
    ): Result<List<ChatMessage>> =
        getHistoryMessageRangeBlock(isFromLatest, userId, fetchCount, this, startTime, endTime)

    override suspend fun getHistoryMessageV2(
        userId: Long,
        fetchCount: Int,
        hasTimeLimit: Boolean,
        isFromLatest: Boolean
    ): Result<List<ChatMessage>> =
        getHistoryMessageV2Block(isFromLatest, this, hasTimeLimit, userId, fetchCount)

    /**
     * Loads a page of this room's history between [startTime] and [endTime] (inclusive, null:
     * unbounded; [param] gives the size and the direction) into [messageMap]; answers the whole shown list.
     * The room is always this model's: the blocks fill the param's id with the member's.
     */
    internal suspend fun fetchHistory(
        param: HistoryApiParam,
        startTime: Long?,
        endTime: Long?
    ): Result<List<ChatMessage>> = runCatching {
        // A web failure is thrown here and comes back as a failed Result through runCatching.
        val rows = webImpl.getHistoryMessage(chatRoomId, param.limit, param.isFromLatest, startTime, endTime).getOrThrow()
        // Rows lacking an id, a sender or a create time are dropped by toShowMessage.
        val fetched = rows.mapNotNull { it.toShowMessage() }
        // Runs before the lock because loadUsers locks messageMutex itself and a Mutex is not
        // reentrant; loading profiles first lets receive attach them.
        loadUsers(fetched.map { it.chatUser.userId })
        messageMutex.withLock {
            fetched.forEach { receive(it) }
            // Answers the whole shown list built from the map, not only this page.
            getShowMessages(messageMap.values.sorted())
        }
    }

    override suspend fun connectWebSocket(listener: ChatRoomModelListener): Boolean {
        // Only one socket per model: a second call returns false while one is set.
        if (webSocket != null) return false
        val socket = createWebSocket()
        // Set before connect, so sends and the identity checks in the callbacks already see this
        // socket while it connects.
        webSocket = socket
        val connected = socket.connect(object : ChatWebSocketListener {
            override fun onOpen() = listener.onConnected()

            override fun onMessage(message: ChatMessage.ShowMessage) {
                scope.launch {
                    // Frames for other rooms are ignored.
                    if (message.chatRoomId != chatRoomId) return@launch
                    loadUsers(listOf(message.chatUser.userId))
                    // The list is built under the same lock as the insert, so it matches the
                    // message just received.
                    val (shown, newMessage) = messageMutex.withLock {
                        val newMessage = receive(message)
                        getShowMessages(messageMap.values.sorted()) to newMessage
                    }
                    // The listener is called after the lock is released.
                    listener.onMessagesChanged(shown, newMessage)
                }
            }

            override fun onClosed(reason: String) {
                // The identity check stops a late callback from an older socket from clearing a
                // newer one.
                if (webSocket === socket) webSocket = null
                listener.onDisconnected(reason)
            }

            override fun onFailure(throwable: Throwable) {
                if (webSocket === socket) webSocket = null
                listener.onFailure(throwable)
            }
        })
        // A failed connect clears the field only if no other socket has replaced it meanwhile.
        if (!connected && webSocket === socket) webSocket = null
        return connected
    }

    override suspend fun disconnectWebSocket(reason: String): Boolean {
        val socket = webSocket ?: return false
        // Cleared before disconnecting, so the old socket's closing callbacks fail their identity
        // check and a new connect is allowed at once.
        webSocket = null
        return socket.disconnect(reason)
    }

    override suspend fun uploadImage(imageUri: Uri): Result<UploadImageResult> = runCatching {
        val file = withContext(Dispatchers.IO) {
            // The content is copied into a cache file because both the bounds decode and the
            // upload read a file; nanoTime keeps the names apart.
            val target = File(context.cacheDir, "chat_upload_${System.nanoTime()}")
            // openInputStream answers null when the provider gives no stream; that becomes a
            // failure.
            val input = context.contentResolver.openInputStream(imageUri) ?: throw IOException("cannot read $imageUri")
            input.use { source -> target.outputStream().use { source.copyTo(it) } }
            target
        }
        try {
            // inJustDecodeBounds reads only the size, without decoding pixels; if decoding fails,
            // outWidth and outHeight stay -1.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.absolutePath, bounds)
            val url = imageWeb.upload(GenreAndSubGenre.ChatImage, file).getOrThrow().url
                ?: throw IOException("upload answered no url")
            UploadImageResult(url, bounds.outWidth, bounds.outHeight)
        } finally {
            // The copy is deleted whether the upload succeeds or fails.
            file.delete()
        }
    }

    override suspend fun sendMessage(content: Content, userId: Long): Boolean {
        // Without a socket, or when the socket refuses the send, the message is kept as a failed
        // local send.
        if (webSocket?.send(chatRoomId, content) == true) return true
        // The content is stored as JSON with its type name, so getAllUnSendMessage can rebuild it
        // with parseChatContent.
        localSends += LocalSend(
            state = ChatMessageState.LocalSendFail.id,
            chatroomId = chatRoomId,
            senderId = userId,
            content = gson.toJson(content),
            type = content.typeName
        )
        return false
    }

    override suspend fun cancelRemote() {
        // In-flight socket message handlers are cancelled; a later connect can still launch new
        // ones.
        scope.coroutineContext.cancelChildren()
    }

    override suspend fun addRoleTo(userId: Long): Result<Unit> = webImpl.addManager(chatRoomId, userId)

    override suspend fun reportSomeone(
        chatRoomId: Long,
        userId: Long,
        messageId: Long,
        description: String
    ): Result<Boolean> = webImpl.report(chatRoomId, userId, messageId, description)

    override suspend fun getAllUser(chatRoomId: Long): Result<List<Long>> = webImpl.getAllUser(chatRoomId)

    override suspend fun deleteMessage(roomId: Long, messageId: Long): Result<Unit> =
        webImpl.deleteMessage(roomId, messageId).onSuccess { deleteHistoryMessage(roomId, messageId) }

    override suspend fun addAnnouncement(id: Long): Result<Unit> = runCatching {
        // Reads the server's current list, so announcements pinned elsewhere are kept when the
        // list is written back.
        val current = webImpl.getTargetRoom(chatRoomId).getOrThrow().announcements.orEmpty()
        // An id that is already pinned is a no-op success.
        if (current.any { it.messageId == id }) return@runCatching
        val announcements = current + Announcement(messageId = id, createTime = System.currentTimeMillis())
        // The whole list is written back with the new entry last, stamped with the device's
        // current time.
        webImpl.updateTargetRoom(chatRoomId, ChatRoomSettingUpdateProperties(announcements)).getOrThrow()
        Unit
    }

    override suspend fun deleteHistoryMessage(chatRoomId: Long, messageId: Long) {
        // Deletions for other rooms are ignored.
        if (chatRoomId != this.chatRoomId) return
        messageMutex.withLock {
            messageMap.remove(messageId)
            updateCachedEnds()
        }
    }

    override suspend fun recordLastReadInfo(lastStopMessageId: Long, timeStamp: Long) {
        // Keys get the room id as a suffix, so room 42 stores under "last_read_id_42"; apply
        // writes asynchronously.
        preferences.edit()
            .putLong(KEY_LAST_READ_ID + chatRoomId, lastStopMessageId)
            .putLong(KEY_LAST_READ_TIME + chatRoomId, timeStamp)
            .apply()
    }

    override suspend fun getOnlineUserCount(chatRoomId: Long): Result<Long> = webImpl.getOnlineUserCount(chatRoomId)

    /**
     * Highlights the quoted message [destination] of reply [data], paging back through older
     * history while it is not loaded (ids grow with time, so paging stops once the oldest loaded
     * id is not above it); a quoted message that is gone throws.
     */
    @Throws(ReplyMessageNotFoundException::class)
    override suspend fun focusOnReplyMessage(
        destination: Long,
        data: ChatMessage.ShowMessage
    ): Result<ChatMessageState> {
        // Bounded at 10 pages of 50, so at most 500 older messages are loaded looking for the
        // target.
        var pages = 0
        while (messageMap[destination] == null && pages < MAX_FOCUS_PAGES) {
            // Nothing is loaded yet, so there is nothing to page back from.
            val oldest = messageMutex.withLock { cachedOldestShowMessage } ?: break
            // Since ids grow with time, once the oldest loaded id is at or below the target,
            // paging further would not find it.
            if (oldest.id <= destination) break
            val before = messageMap.size
            // A newest-first page ending at the oldest loaded time; the param carries the reply
            // sender's id, while fetchHistory still queries this room.
            fetchHistory(
                HistoryApiParam.FromLatest(chatRoom = "", chatRoomId = data.chatUser.userId, limit = FOCUS_PAGE_SIZE),
                null,
                oldest.createTime
            ).getOrThrow()
            // A page that adds nothing means the start of history was reached; stopping here keeps
            // the loop from repeating the same request.
            if (messageMap.size == before) break
            pages++
        }
        val shown = messageMutex.withLock {
            // A target still missing throws instead of returning a failed Result.
            val target = messageMap[destination] ?: throw ReplyMessageNotFoundException(destination)
            // The highlight is set on a fresh copy, and the list clears it again after showing it
            // once.
            messageMap[destination] = target.copy(needHighlight = true)
            getShowMessages(messageMap.values.sorted())
        }
        // The position counts dividers too, since it indexes the shown list.
        val position = shown.indexOfFirst { it is ChatMessage.ShowMessage && it.id == destination }
        return Result.success(ChatMessageState.Focus(shown, position))
    }

    override suspend fun getOGData(messageId: Long, urls: List<String>): Result<List<ChatMessage>> =
        getOGDataBlock(scope, urls, this, messageId)

    /**
     * The list to show for [sorted] (oldest first): shown kinds only, a day divider before each
     * day's first message and, when asked for ([setIsNeedToShowUnRead]), the unread line before
     * the first message after the recorded last read one.
     */
    fun getShowMessages(sorted: List<ChatMessage.ShowMessage>): List<ChatMessage> {
        // NO_RECORD (-1) means this room has no recorded last read message.
        val lastReadId = preferences.getLong(KEY_LAST_READ_ID + chatRoomId, NO_RECORD)
        val lastReadTime = preferences.getLong(KEY_LAST_READ_TIME + chatRoomId, NO_RECORD)
        // The unread line needs both the request and a record, and it is added at most once per
        // list.
        var needUnread = isNeedToShowUnRead && lastReadId != NO_RECORD
        var lastDay: Long? = null
        val shown = mutableListOf<ChatMessage>()
        sorted.filter { Content.isAvailableShow(it.content) }.forEach { message ->
            val day = startOfDay(message.createTime)
            if (day != lastDay) {
                shown += ChatMessage.MessageDayDivider(day)
                lastDay = day
            }
            // Later than the last read time, or the same millisecond with a larger id; with last
            // read (time 1000, id 7), message (1000, 8) is unread, while (1000, 7) and (999, 9)
            // are not.
            val isUnread = message.createTime > lastReadTime ||
                (message.createTime == lastReadTime && message.id > lastReadId)
            if (needUnread && isUnread) {
                shown += ChatMessage.UnReadDivider
                needUnread = false
            }
            shown += message
        }
        return shown
    }

    /** The open-graph preview of a page (`og:` meta tags, else its title); null when it has no title. */
    fun parseHtml(html: String, url: String): OGData? {
        fun meta(property: String): String? {
            // Finds the first meta tag whose property or name equals the wanted key; the content
            // is read from that tag with a second regex, so attribute order inside the tag does
            // not matter.
            val tag = Regex("<meta[^>]+(?:property|name)=[\"']$property[\"'][^>]*>", RegexOption.IGNORE_CASE).find(html)?.value
                ?: return null
            return Regex("content=[\"']([^\"']*)[\"']", RegexOption.IGNORE_CASE).find(tag)?.groupValues?.get(1)
        }
        val title = meta("og:title")
            ?: Regex("<title[^>]*>([^<]*)</title>", RegexOption.IGNORE_CASE).find(html)?.groupValues?.get(1)?.trim()
        // A page with neither an og:title nor a title tag gives no preview.
        if (title.isNullOrEmpty()) return null
        val data = OGData(
            url = url,
            title = title,
            description = meta("og:description") ?: meta("description").orEmpty(),
            imageUrl = meta("og:image").orEmpty()
        )
        // Only successful parses are cached.
        OGCache.put(url, data)
        return data
    }

    /** Keeps [message] (a deletion removes its target); answers it as kept, or null when nothing is shown for it. */
    private fun receive(message: ChatMessage.ShowMessage): ChatMessage.ShowMessage? {
        // Callers hold messageMutex, because this and updateCachedEnds change state that must stay
        // consistent.
        val content = message.content
        if (content is Content.Delete) {
            // A deletion removes its target and is not stored itself.
            messageMap.remove(content.messageId)
            updateCachedEnds()
            return null
        }
        // Message kinds that are not shown are not stored.
        if (!Content.isAvailableShow(content)) return null
        // The quoted message is attached only when it is already loaded; otherwise any
        // replyMessage the message came with is kept.
        val reply = (content as? Content.Reply)?.let { messageMap[it.destination] }
        val kept = message.copy(
            chatUser = users[message.chatUser.userId] ?: message.chatUser,
            replyMessage = reply ?: message.replyMessage
        )
        messageMap[kept.id] = kept
        updateCachedEnds()
        return kept
    }

    private fun updateCachedEnds() {
        // The whole map is sorted again on every change to find both ends.
        val sorted = messageMap.values.sorted()
        cachedOldestShowMessage = sorted.firstOrNull()
        cachedLatestShowMessage = sorted.lastOrNull()
    }

    /** Fetches the profiles of the ids not known yet and puts them on the kept messages. */
    private suspend fun loadUsers(userIds: List<Long>) {
        // Only ids not cached yet are requested; when none remain, no request is made.
        val unknown = userIds.distinct().filter { !users.containsKey(it) }
        if (unknown.isEmpty()) return
        getUserProfileFromRemoteBlock(unknown, this).forEach { profile ->
            val id = profile.id ?: return@forEach
            // Profiles without an id are skipped; a missing nickname takes the userName of a bare
            // ChatUser(id).
            users[id] = ChatUser(id, profile.nickname ?: ChatUser(id).userName, profile.image.orEmpty())
        }
        messageMutex.withLock {
            // Messages already stored before their sender's profile was known get that profile
            // now.
            messageMap.values.filter { it.chatUser.userId in unknown }.forEach { message ->
                users[message.chatUser.userId]?.let { messageMap[message.id] = message.copy(chatUser = it) }
            }
        }
    }

    private fun HistoryMessage.toShowMessage(): ChatMessage.ShowMessage? {
        // Any of id, sender or create time missing gives null; a missing room id becomes this
        // room's, and missing content an empty JsonObject.
        return ChatMessage.ShowMessage(
            id = id ?: return null,
            chatRoomId = roomId ?: chatRoomId,
            chatUser = ChatUser(senderId ?: return null),
            content = gson.parseChatContent(type.orEmpty(), content ?: JsonObject()),
            createTime = createTime ?: return null
        )
    }

    private fun startOfDay(time: Long): Long = Calendar.getInstance(timeZone).apply {
        // Resets the time to midnight in the model's zone; 10:30 Taipei time becomes 00:00 of the
        // same Taipei day.
        timeInMillis = time
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private companion object {
        const val PREFERENCES_NAME = "chat_last_read"
        const val KEY_LAST_READ_ID = "last_read_id_"
        const val KEY_LAST_READ_TIME = "last_read_time_"
        const val NO_RECORD = -1L
        const val UNREAD_LIMIT = 200
        const val FOCUS_PAGE_SIZE = 50
        const val MAX_FOCUS_PAGES = 10
    }
}

/**
 * A page of history by the blocks' names: [endTime] bounds the page on the side it is read from
 * (newest-first: messages before it; oldest-first: from it on), included when [includeEndTime];
 * with both [startTime] and [endTime] the range between them.
 */
internal suspend fun ChatRoomModel.getHistoryMessage(
    apiParam: HistoryApiParam,
    startTime: Long? = null,
    endTime: Long? = null,
    includeEndTime: Boolean = true
): Result<List<ChatMessage>> {
    // Both bounds give the ordered range between them.
    if (startTime != null && endTime != null) {
        return fetchHistory(apiParam, minOf(startTime, endTime), maxOf(startTime, endTime))
    }
    // Without an end time, the call reads from startTime onward, or with no bounds when startTime
    // is null too.
    if (endTime == null) return fetchHistory(apiParam, startTime, null)
    // Exclusion moves the bound by 1 ms: with endTime 5000 excluded, newest-first reads up to 4999
    // and oldest-first reads from 5001.
    val excluded = if (includeEndTime) 0L else 1L
    return if (apiParam.isFromLatest) fetchHistory(apiParam, null, endTime - excluded)
    else fetchHistory(apiParam, endTime + excluded, null)
}

/** Reads the page of [request] on IO with the model's client; a failed status is a failure. */
internal suspend fun fetchOGPage(model: ChatRoomModel, request: Request): Result<String> = withContext(Dispatchers.IO) {
    runCatching {
        // use closes the response; a non-2xx status becomes a failure, and a null body reads as an
        // empty string.
        model.ogClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for ${request.url}")
            response.body?.string().orEmpty()
        }
    }
}
