/*
 * Holds the room's announcement list and republishes it, each entry tagged with whether this
 * viewer's role may delete it. setCurrent replaces the list from outside. deleteAnnouncement asks
 * the server for the list without one entry and adopts the answer only on success, so a failed
 * delete leaves both current and the published list unchanged.
 */
package com.privovio.chat.view.announcement

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.backend2.chat.service.ChatRoomWeb
import com.privovio.backend2.chat.service.api.variable.Role
import com.privovio.chat.model.variable.ChatAnnouncement
import com.privovio.chat.view.announcement.data.ShowAnnouncement
import com.privovio.chat.view.announcement.usecase.deleteAnnouncementOnServer
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The announcement list of room [roomId] as a viewer of [role] sees it. Managers and the owner
 * may take an announcement down; the list changes only once the server has taken the new list.
 */
internal class ChatAnnouncementViewModel(
    private val roomId: Long,
    private val role: Role,
    private val chatRoomWeb: ChatRoomWeb
) : ViewModel() {

    private var current: List<ChatAnnouncement> = emptyList()

    /**
     * Serializes deletes. Each delete reads current inside the lock, so a second delete starts
     * from the list the first one produced. Without the lock, two deletes could both work from the
     * same old list, and the later write would undo the earlier removal.
     */
    private val deleteMutex = Mutex()

    private val _showAnnouncements = MutableLiveData<List<ShowAnnouncement>>()
    val showAnnouncements: LiveData<List<ShowAnnouncement>> = _showAnnouncements

    fun setCurrent(announcements: List<ChatAnnouncement>) {
        current = announcements
        publish()
    }

    fun deleteAnnouncement(data: ShowAnnouncement) {
        if (!canManage()) return
        viewModelScope.launch { deleteMutex.withLock {
            deleteAnnouncementOnServer(
                current = current,
                chatRoomWeb = chatRoomWeb,
                roomId = roomId,
                deleteMessageId = data.announcement.message.id,
                deleteMessageCreateTime = data.announcement.createTime
            ).onSuccess {
                current = it
                publish()
            }
        } }
    }

    private fun canManage(): Boolean = role == Role.MANAGER || role == Role.OWNER

    private fun publish() {
        val isShowMenu = canManage()
        _showAnnouncements.value = current.map { ShowAnnouncement(it, isShowMenu) }
    }
}
