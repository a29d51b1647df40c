/*
 * Keeps one OkHttp WebSocket to a chat service, sends queued commands over it, and turns the
 * service's JSON replies into ChatEvent values on a shared flow. Callers send through sendCommend,
 * which runs reconnect (and so connect) if needed. It then queues the command and records its
 * request id. A sender coroutine drains the queue while the socket reference is set. Each incoming
 * text frame is parsed in its own coroutine, sent to a handler by messageType, and emitted to
 * collectors of eventFlow. The socket reference is the shared state: closing, failure or
 * disconnect clears it, and that stops the sender loop and lets the next command open a new
 * socket.
 */
package com.privovio.forum.core.repositories.spaces.chat

import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.forumocean.service.api.variable.response.mediatype.MediaTypeInfo
import com.privovio.forum.core.EmptyLog
import com.privovio.forum.core.Log
import com.privovio.forum.core.articles.BannedChecked
import com.privovio.forum.core.articles.entities.ConstChatRoomMessage
import com.privovio.forum.core.articles.entities.ConstOpenGraph
import com.privovio.forum.core.articles.entities.DTOMedia
import com.privovio.forum.core.repositories.articles.dto.Backend2MediaDTO
import com.privovio.forum.core.repositories.articles.dto.Backend2OpenGraph
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.DummyUser
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.util.Queue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedDeque
import kotlin.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * 聊天
 */
class WebSocketChats(
    private val coroutineScope: CoroutineScope,
    private val client: OkHttpClient,
    private val gson: Gson,
    private val url: String,
    private val setting: Setting,
    private val getUsers: GetUsers,
    private val userRepo: UserRepository,
    private val log: Log = EmptyLog()
) : Chats {
    // 目前所在的房間，預設是沒有
    private var currentRoom: Long = -1

    /**
     * Commands wait here until sendCommands sends them. The declared type is a
     * ConcurrentLinkedDeque, which lets a failed send be pushed back to the head.
     */
    private val commands: Queue<CommandRequest> = ConcurrentLinkedDeque()
    /**
     * No replay and two extra buffer slots with DROP_OLDEST, so emit never suspends. If collectors
     * fall behind, the oldest buffered events are dropped. Events emitted while nobody collects
     * are lost.
     */
    private val flow =
        MutableSharedFlow<ChatEvent>(extraBufferCapacity = 2, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    // 送出的指令集合
    private val requestIds: MutableSet<String> = ConcurrentHashMap.newKeySet()

    // 監聽聊天訊息
    @Volatile
    private var websocket: WebSocket? = null

    /**
     * Returns the launched job. reconnect joins it, so the job finishes once newWebSocket has
     * returned. OkHttp then connects in the background, so a handshake failure reaches onFailure
     * and not the error callback.
     */
    override fun connect(error: (String) -> Unit): Job {
        return coroutineScope.launch {
            // This quick check avoids building a request. The check inside the lock below is the
            // one that prevents two sockets.
            if (websocket != null) return@launch
            try {
                // The access token goes in the query string, so the current token is read on each
                // connect.
                val newUrl = "$url?authorization=${setting.accessToken.originContent}"
                val request = Request.Builder()
                    .url(newUrl)
                    .build()
                val listener = object : WebSocketListener() {
                    override fun onMessage(webSocket: WebSocket, text: String) {
                        onRawMessage(text)
                    }

                    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                        // Clears the field only if it still holds this socket. A late callback
                        // from an old socket then cannot wipe out a newer one.
                        synchronized(this@WebSocketChats) { if (websocket === webSocket) websocket = null }
                    }

                    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                        log.error("Chat websocket failure. ${t.message}")
                        synchronized(this@WebSocketChats) { if (websocket === webSocket) websocket = null }
                    }
                }
                synchronized(this@WebSocketChats) {
                    // Another coroutine may have opened a socket after the first check. Checking
                    // again under the lock keeps a single socket.
                    if (websocket != null) return@launch
                    websocket = client.newWebSocket(request, listener)
                }
                // in the chats' scope, not as a child: connect's job (joined by reconnect) ends once the socket exists
                coroutineScope.launch {
                    sendCommands()
                }
            } catch (t: Throwable) {
                log.error("Connect to chat websocket failure. ${t.message}")
                // error runs inside this job, so reconnect sees hasError set once join returns.
                websocket = null
                error(t.message.orEmpty())
            }
        }
    }

    // 連線期間持續從佇列取出指令送出
    private fun sendCommands() {
        // Runs until the socket reference is cleared by close, failure, disconnect or an exception
        // below. The loop does not wait between polls.
        while (websocket != null) {
            try {
                val command = commands.poll()
                if (command != null) {
                    log.info("Send command: ${command.payload()}")
                    // OkHttp's send returns false when it cannot enqueue the frame. The command
                    // then goes back to the head of the queue so the order is kept, and the next
                    // pass tries it again.
                    if (websocket?.send(command.payload()) != true) {
                        (commands as ConcurrentLinkedDeque<CommandRequest>).addFirst(command)
                    }
                }
            } catch (t: Exception) {
                log.error("Error while sending: ${t.localizedMessage}")
                // Clearing the reference ends this loop. The next sendCommend then reconnects.
                websocket = null
            }
        }
    }

    // 接收到聊天室的消息
    private fun onRawMessage(message: String) {
        // Each frame is handled in its own coroutine, so the dispatcher of coroutineScope decides
        // the order between frames.
        coroutineScope.launch {
            try {
                log.info("Received: $message")
                val jObj = JsonParser.parseString(message).asJsonObject

                // A missing messageType makes this throw. The frame is only logged, and its
                // requestId stays in requestIds.
                val messageTypeStr = jObj["messageType"].asString
                when (with(MessageType) { messageTypeStr.toMessageType() }) {
                    MessageType.CREATE_MESSAGE -> onCreateMessage(jObj)
                    MessageType.ENTER_ROOM -> onEnterRoom(jObj)
                    MessageType.LEAVE_ROOM -> onLeaveRoom(jObj)
                    MessageType.DELETE_MESSAGE -> onDeleteMessage(jObj)
                    MessageType.UNSEND_MESSAGE -> onUnsendMessage(jObj)
                    MessageType.KICK_GROUP -> onKickMember(jObj)
                    MessageType.LEAVE_GROUP -> onQuitGroup(jObj)
                    MessageType.JOIN_GROUP -> onJoinGroup(jObj)
                    MessageType.CREATE_BOARD -> onCreateBoard(jObj)
                    MessageType.DELETE_BOARD -> onDeleteBoard(jObj)
                    MessageType.UPDATE_GROUP_ROLES -> onUpdateGroupRoles(jObj)
                    MessageType.UPDATE_BOARD -> onUpdateBoard(jObj)
                    MessageType.DELETE_GROUP -> onDeleteGroup(jObj)
                    else -> {}
                }
                // Removed only after the handler has run, because the handlers call
                // checkIsMyRequest and need the id still present to tell this client's own failed
                // requests apart.
                jObj["requestId"]?.asString?.let {
                    requestIds.remove(it)
                }
            } catch (e: Exception) {
                log.error(e.message.orEmpty())
            }
        }
    }

    private suspend fun onCreateBoard(jObj: JsonObject) {
        try {
            val boardName = jObj["boardName"].asString
            val boardId = jObj["boardId"].asLong
            flow.emit(ChatEvent.CreateBoard(boardName, boardId))
        } catch (e: Exception) {
            log.error(e.message.orEmpty())
        }
    }

    private suspend fun onDeleteBoard(jObj: JsonObject) {
        try {
            val boardId = jObj["boardId"].asLong
            flow.emit(ChatEvent.DeleteBoard(boardId))
        } catch (e: Exception) {
            log.error(e.message.orEmpty())
        }
    }

    private suspend fun onEnterRoom(jObj: JsonObject) {
        try {
            val isSuccess = jObj["isSuccess"].asBoolean
            // A missing reason becomes an empty string.
            val resEvent = if (isSuccess) {
                ChatEvent.EnterRoom
            } else {
                ChatEvent.EnterRoomFailed(jObj["reason"]?.asString.orEmpty())
            }
            flow.emit(resEvent)
        } catch (e: Exception) {
            log.error(e.message.orEmpty())
        }
    }

    private suspend fun onLeaveRoom(jObj: JsonObject) {
        try {
            val isSuccess = jObj["isSuccess"].asBoolean
            val resEvent = if (isSuccess) {
                ChatEvent.LeaveRoom
            } else {
                ChatEvent.LeaveRoomFailed(jObj["reason"]?.asString.orEmpty())
            }
            flow.emit(resEvent)
        } catch (e: Exception) {
            log.error(e.message.orEmpty())
        }
    }

    private suspend fun onUnsendMessage(jObj: JsonObject) {
        try {
            val isMyRequest = checkIsMyRequest(jObj)
            val isSuccess = jObj["isSuccess"].asBoolean

            // Success is sent to every client. A failure is sent only when the request id is one
            // this client sent; failures of other clients' requests are dropped.
            val resEvent = if (isSuccess) {
                getChatEventUnsentMessage(jObj)
            } else if (isMyRequest) {
                ChatEvent.UnsentMessageFailed(jObj["reason"]?.asString.orEmpty())
            } else {
                null
            }
            resEvent?.let {
                flow.emit(it)
            }
        } catch (e: Exception) {
            log.error(e.message.orEmpty())
        }
    }

    private suspend fun onDeleteMessage(jObj: JsonObject) {
        try {
            val isMyRequest = checkIsMyRequest(jObj)
            val isSuccess = jObj["isSuccess"].asBoolean

            val resEvent = if (isSuccess) {
                getChatEventDeletedMessage(jObj)
            } else if (isMyRequest) {
                ChatEvent.DeletedMessageFailed(jObj["reason"]?.asString.orEmpty())
            } else {
                null
            }

            resEvent?.let {
                flow.emit(it)
            }
        } catch (e: Exception) {
            log.error(e.message.orEmpty())
        }
    }

    private suspend fun onCreateMessage(jObj: JsonObject) {
        try {
            val isMyRequest = checkIsMyRequest(jObj)
            val isSuccess = jObj["isSuccess"].asBoolean

            // As with unsend and delete, a failure reply becomes an event only when this client
            // sent the request. A success always builds the full message.
            val newMessage = if (isSuccess.not()) {
                if (isMyRequest) {
                    ChatEvent.CreateMessageFailed(jObj["reason"]?.asString.orEmpty())
                } else {
                    null
                }
            } else {
                getChatEventNewMessage(jObj)
            }

            newMessage?.let {
                flow.emit(it)
            }
        } catch (e: Exception) {
            log.error(e.message.orEmpty())
        }
    }

    /**
     * content, messageId, text, boardId, createTime and creatorId are required, and a missing one
     * throws into onCreateMessage's catch. openGraph and multiMedia are optional.
     */
    private suspend fun getChatEventNewMessage(jObj: JsonObject): ChatEvent.NewMessage {
        val content = jObj["content"].asJsonObject

        val messageId = jObj["messageId"].asLong
        val messageText = content["text"].asString
        val openGraph = content["openGraph"]?.asJsonObject?.let {
            // The openGraph JSON is turned back into a string so Gson can bind it to the backend
            // type. That object is then wrapped for the forum layer.
            val backend2OpenGraph = gson.fromJson(
                it.toString(),
                com.privovio.backend2.forumocean.service.api.article.OpenGraph::class.java
            )
            Backend2OpenGraph(backend2OpenGraph)
        } ?: ConstOpenGraph()
        val medias = content["multiMedia"]?.asJsonArray?.let {
            // The TypeToken keeps the generic List<MediaTypeInfo> type, so Gson can bind each
            // array element.
            val type = object : TypeToken<List<MediaTypeInfo>>() {}.type
            val medias = gson.fromJson<List<MediaTypeInfo>>(it.toString(), type)
            medias.map { info ->
                val dtoMedia = Backend2MediaDTO(info)
                DTOMedia(dtoMedia)
            }
        } ?: emptyList()
        val boardId = jObj["boardId"].asLong
        val createMessageTime = jObj["createTime"].asLong
        val creatorId = jObj["creatorId"].asLong
        // A failed lookup, or one that returns no users, falls back to DummyUser, so the message
        // is still shown.
        val creatorResult = getUsers.execute(listOf(creatorId)).getOrNull()
        val creator = creatorResult?.firstOrNull() ?: DummyUser()
        val message = ConstChatRoomMessage(
            isReported = false,
            id = messageId,
            boardId = boardId,
            content = messageText,
            createTime = createMessageTime,
            author = creator,
            media = medias,
            openGraph = openGraph,
            unsent = false
        )
        return ChatEvent.NewMessage(message)
    }

    private fun getChatEventDeletedMessage(jObj: JsonObject): ChatEvent.DeletedMessage {
        return ChatEvent.DeletedMessage(
            boardId = jObj["boardId"].asLong,
            messageId = jObj["messageId"].asLong
        )
    }

    private fun getChatEventUnsentMessage(jObj: JsonObject): ChatEvent.UnsentMessage {
        return ChatEvent.UnsentMessage(
            boardId = jObj["boardId"].asLong,
            messageId = jObj["messageId"].asLong
        )
    }

    private suspend fun onUpdateGroupRoles(jObj: JsonObject) {
        try {
            // Each element must be a number, or asInt throws and no event is emitted.
            val roleIds = jObj["roleIds"].asJsonArray.map { it.asInt }
            val groupId = jObj["groupId"].asLong
            flow.emit(ChatEvent.RoleUpdated(groupId, roleIds))
        } catch (e: Exception) {
            log.error(e.message.orEmpty())
        }
    }

    private suspend fun onUpdateBoard(jObj: JsonObject) {
        try {
            val boardName = jObj["boardName"].asString
            val boardId = jObj["boardId"].asLong
            // Keeps only roles that can read. For example,
            // [{roleId:1,canRead:true},{roleId:2,canRead:false},{roleId:3}] gives [1]: role 2 is
            // false, and role 3 has no canRead, so mapNotNull skips it.
            val roleIds = jObj["roleAuths"]
                .asJsonArray
                .mapNotNull {
                    it.asJsonObject["canRead"]?.let{ canRead ->
                        if (canRead.asBoolean) {
                            it.asJsonObject["roleId"].asInt
                        } else {
                            null
                        }
                    }
                }
            flow.emit(ChatEvent.UpdateBoard(boardName, boardId, roleIds))
        } catch (e: Exception) {
            log.error(e.message.orEmpty())
        }
    }

    private suspend fun onJoinGroup(jObj: JsonObject) {
        try {
            val boardId = jObj["boardId"].asLong
            flow.emit(ChatEvent.JoinGroup(boardId))
        } catch (e: Exception) {
            log.error(e.message.orEmpty())
        }
    }

    private suspend fun onQuitGroup(jObj: JsonObject) {
        try {
            // Reads the field named boarId as written. If it is missing, asLong throws, so no
            // event is emitted.
            val boardId = jObj["boarId"].asLong
            flow.emit(ChatEvent.LeaveGroup(boardId))
        } catch (e: Exception) {
            log.error(e.message.orEmpty())
        }
    }

    private suspend fun onKickMember(jObj: JsonObject) {
        try {
            val boardId = jObj["boardId"].asLong
            // Unlike the room handlers, reason is required here. If it is missing, the kick event
            // is not emitted.
            val reason = jObj["reason"].asString
            flow.emit(ChatEvent.KickMember(boardId, reason))
        } catch (e: Exception) {
            log.error(e.message.orEmpty())
        }
    }

    private suspend fun onDeleteGroup(jObj: JsonObject) {
        try {
            val boardId = jObj["boardId"].asLong
            val groupId = jObj["groupId"].asLong
            flow.emit(ChatEvent.DeleteGroup(groupId, boardId))
        } catch (e: Exception) {
            log.error(e.message.orEmpty())
        }
    }

    // 是否已連線
    override fun isConnected(): Boolean {
        // True once a socket object exists, which can be before the handshake finishes.
        return websocket != null
    }

    // 斷開連接
    override fun disconnect() {
        // Code 1000 is the normal WebSocket close. The reference is cleared at once, which stops
        // sendCommands. The onClosed that follows then leaves the field alone.
        websocket?.close(1000, null)
        websocket = null
    }

    // 目前所在的房間
    override fun currentRoom(): Long {
        return currentRoom
    }

    override fun eventFlow(): Flow<ChatEvent> {
        return flow
    }

    // 送出請求
    override suspend fun sendCommend(command: CommandRequest): Result<Unit> {
        // Any failure, whether from reconnect, the banned check or elsewhere, becomes
        // Result.failure, and then the command is not queued.
        return runCatching {
            reconnect().getOrThrow()

            // currentRoom is set when the command is queued, before the server replies. An
            // EnterRoomFailed reply does not change it back.
            when (command.command()) {
                "LeaveRoomMessage" -> currentRoom = -1
                "EnterRoomMessage" -> currentRoom = command.boardId()
                "CreateMessage" -> {
                    // A banned user gets a failure here, so the message is never queued.
                    BannedChecked(userRepo).execute().getOrThrow()
                }
                else -> {}
            }
            // The command is queued before its id is recorded. In that short gap, a very fast
            // reply is not yet counted as this client's request.
            commands.add(command)
            requestIds.add(command.requestId())
            Unit
        }
    }

    /**
     * 重新連線
     *
     * @return Result<Unit> 回報
     */
    private suspend fun reconnect(): Result<Unit> {
        if (isConnected()) {
            return Result.success(Unit)
        }

        var hasError = false

        // The callback only marks that connect failed. The message text is not used.
        val errorCallback: (String) -> Unit = {
            hasError = true
        }

        // Waits for connect to finish, so hasError is final when checked below.
        val waitingReconnectJob = connect(errorCallback)
        waitingReconnectJob.join()
        if (hasError) {
            return Result.failure(Exception("Connect to chat service failure."))
        }

        return Result.success(Unit)
    }

    private fun checkIsMyRequest(jObj: JsonObject): Boolean {
        // A reply without a requestId is never counted as this client's.
        val requestId = jObj["requestId"]?.asString ?: return false
        return requestIds.contains(requestId)
    }
}
