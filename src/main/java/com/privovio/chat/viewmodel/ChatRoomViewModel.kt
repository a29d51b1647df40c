package com.privovio.chat.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.chat.base.model.variable.Content
import com.privovio.chat.model.ChatRoomModelListener
import com.privovio.chat.model.IChatRoomModel
import com.privovio.chat.model.exception.ReplyMessageNotFoundException
import com.privovio.chat.model.variable.ChatMessage
import com.privovio.chat.model.variable.ChatRoomInfo
import com.privovio.chat.view.chat.data.ChatMessageState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

/**
 * One chat room's screen state: the room's information, its shown messages (history, then what the
 * socket brings), the sticker picker's visibility, and the member who writes.
 */
class ChatRoomViewModel(
    val roomId: Long,
    private val model: IChatRoomModel,
    private val setting: Setting
) : ViewModel() {

    private val _hasLogin = MutableLiveData(!setting.accessToken.isEmpty())
    val hasLogin: LiveData<Boolean> = _hasLogin

    /** The member's id (0 without a sign-in). */
    val userId: Long
        get() = setting.accessToken.memberId.toLongOrNull() ?: 0L

    private val _isNeedToShowSticker = MutableLiveData(false)
    val isNeedToShowSticker: LiveData<Boolean> = _isNeedToShowSticker

    private val _messages = MutableLiveData<List<ChatMessage>>(emptyList())
    val messages: LiveData<List<ChatMessage>> = _messages

    private val _roomInfo = MutableLiveData<ChatRoomInfo>()
    val roomInfo: LiveData<ChatRoomInfo> = _roomInfo

    private val _onlineCount = MutableLiveData<Long>()
    val onlineCount: LiveData<Long> = _onlineCount

    /** The position to scroll to and highlight (a quoted message found). */
    private val _focusPosition = MutableLiveData<Int>()
    val focusPosition: LiveData<Int> = _focusPosition

    /** The id of a quoted message that is gone. */
    private val _replyNotFound = MutableLiveData<Long>()
    val replyNotFound: LiveData<Long> = _replyNotFound

    /** The message the next text answers (null: a plain message). */
    var replyTo: ChatMessage.ShowMessage? = null

    private var started = false

    /** Loads the room and its latest page, then connects to its socket (once). */
    fun start() {
        if (started) return
        started = true
        viewModelScope.launch {
            model.getChatRoomInfo().onSuccess { _roomInfo.value = it }
            model.getHistoryMessageV2(userId, PAGE_SIZE, hasTimeLimit = false, isFromLatest = true)
                .onSuccess { _messages.value = it }
            model.connectWebSocket(object : ChatRoomModelListener {
                override fun onConnected() {
                    viewModelScope.launch {
                        model.getAllUnSendMessage(userId, roomId)
                        model.getOnlineUserCount(roomId).onSuccess { _onlineCount.value = it }
                    }
                }

                override fun onMessagesChanged(messages: List<ChatMessage>, newMessage: ChatMessage.ShowMessage?) {
                    _messages.postValue(messages)
                }

                override fun onDisconnected(reason: String) = Unit

                override fun onFailure(throwable: Throwable) = Unit
            })
        }
    }

    /** Loads the page older than the oldest shown message. */
    fun loadOlder() {
        viewModelScope.launch {
            model.getHistoryMessageV2(userId, PAGE_SIZE, hasTimeLimit = true, isFromLatest = true)
                .onSuccess { _messages.value = it }
        }
    }

    fun toggleSticker() {
        _isNeedToShowSticker.value = _isNeedToShowSticker.value != true
    }

    /** Sends [content], as a reply to [replyTo] when it is text and one is set. */
    fun sendMessage(content: Content) {
        val target = replyTo
        val toSend = if (content is Content.Text && target != null) {
            replyTo = null
            Content.Reply.Text(target.id, target.content.typeName, content)
        } else {
            content
        }
        viewModelScope.launch { model.sendMessage(toSend, userId) }
    }

    /** Reads the previews of [urls] in [message]. */
    fun requestOGData(message: ChatMessage.ShowMessage, urls: List<String>) {
        viewModelScope.launch {
            model.getOGData(message.id, urls).onSuccess { _messages.value = it }
        }
    }

    /** Shows the message [reply] quotes, or tells it is gone. */
    fun focusOnReply(reply: ChatMessage.ShowMessage) {
        val destination = (reply.content as? Content.Reply)?.destination ?: return
        viewModelScope.launch {
            try {
                val focus = model.focusOnReplyMessage(destination, reply).getOrNull() as? ChatMessageState.Focus
                    ?: return@launch
                _messages.value = focus.messages
                _focusPosition.value = focus.position
            } catch (e: ReplyMessageNotFoundException) {
                _replyNotFound.value = e.destination
            }
        }
    }

    override fun onCleared() {
        CoroutineScope(Dispatchers.IO + NonCancellable).launch {
            model.disconnectWebSocket(LEAVE_REASON)
            model.cancelRemote()
        }
    }

    private companion object {
        const val PAGE_SIZE = 30
        const val LEAVE_REASON = "leave room"
    }
}
