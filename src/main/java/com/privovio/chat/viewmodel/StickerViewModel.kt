package com.privovio.chat.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.chat.stickers.model.StickerFolder
import com.privovio.chat.stickers.model.StickerModel
import com.privovio.chat.view.sticker.ChatStickerTab
import kotlinx.coroutines.launch

/**
 * The chat room's sticker picker: [stickersMap] holds its tabs by position, the downloaded folders
 * of the show list in order and then the store tab ([STORE_FOLDER_ID]).
 */
class StickerViewModel(private val stickerModel: StickerModel) : ViewModel() {

    private val _stickersMap = MutableLiveData<Map<Int, ChatStickerTab>>()
    val stickersMap: LiveData<Map<Int, ChatStickerTab>> = _stickersMap

    /** The member the picker sends for (copied from the room once signed in). */
    var userId: Long = 0L

    /** Set when the first page should be scrolled back to its top. */
    var needToScrollTop: Boolean = false

    init {
        viewModelScope.launch {
            stickerModel.getFolders()
            refreshFromCache()
        }
    }

    /** Rebuilds the tabs from the store's folders as last fetched (after the store screen changed them). */
    fun refreshFromCache() {
        _stickersMap.value = tabsOf(stickerModel.getCachedFolders())
    }

    companion object {
        /** The tab that opens the sticker store. */
        const val STORE_FOLDER_ID = Int.MAX_VALUE

        fun tabsOf(folders: List<StickerFolder>): Map<Int, ChatStickerTab> {
            val shown = folders.filter {
                (it.downloadState as? StickerFolder.DownloadState.Complete)?.hasAddToShowList == true
            }.map { ChatStickerTab(it.folderId, it.stickerIds, true) }
            val tabs = shown + ChatStickerTab(STORE_FOLDER_ID, emptyList(), false)
            return tabs.withIndex().associate { it.index to it.value }
        }
    }
}
