package com.privovio.chat.stickers.view.main

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.chat.stickers.model.StickerModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The sticker store's list. Outside edit mode it lists every folder (the show list first) with
 * its download; in edit mode it lists the show list alone, which can be reordered and shortened,
 * and [save] keeps it. Leaving edit mode without saving drops the changes.
 */
class StickerMainViewModel(
    private val stickerModel: StickerModel
) : ViewModel() {

    private val _stickers = MutableLiveData<List<StickerMain>?>()
    val stickers: LiveData<List<StickerMain>?> = _stickers

    private val _isEditMode = MutableLiveData(false)
    val isEditMode: LiveData<Boolean> = _isEditMode

    private val _hasChanged = MutableLiveData(false)
    val hasChanged: LiveData<Boolean> = _hasChanged

    /** The show list being edited. */
    private var editing: MutableList<StickerMain> = mutableListOf()

    /** Downloads under way: folder id to its progress. */
    private val progress = mutableMapOf<Int, StickerMain.DownloadState.Progress>()

    init {
        viewModelScope.launch {
            stickerModel.getFolders().onSuccess { publish() }
        }
    }

    fun toggleEditMode() {
        val edit = _isEditMode.value != true
        if (edit) {
            val shown = stickerModel.getShowList()
            editing = stickerModel.getCachedFolders()
                .filter { it.folderId in shown }
                .map { StickerMain.mapFromStickerFolder(it) }
                .toMutableList()
        }
        _hasChanged.value = false
        _isEditMode.value = edit
        publish()
    }

    /** Moves a folder of the edited show list from [from] to [to]. */
    fun move(from: Int, to: Int) {
        if (_isEditMode.value != true || from !in editing.indices || to !in editing.indices || from == to) return
        editing.add(to, editing.removeAt(from))
        _hasChanged.value = true
        publish()
    }

    /** Takes [folderId] off the edited show list. */
    fun remove(folderId: Int) {
        if (_isEditMode.value != true || !editing.removeAll { it.folderId == folderId }) return
        _hasChanged.value = true
        publish()
    }

    fun save() {
        if (_isEditMode.value != true) return
        stickerModel.saveShowList(editing.map { it.folderId })
        _hasChanged.value = false
    }

    fun refreshFromCache() = publish()

    /** Downloads every folder not yet among the shown ones. */
    fun downloadAll() {
        stickerModel.getCachedFolders()
            .filter { (it.downloadState as? com.privovio.chat.stickers.model.StickerFolder.DownloadState.Complete)?.hasAddToShowList != true }
            .forEach { download(it.folderId) }
    }

    fun download(folderId: Int) {
        if (folderId in progress) return
        val folder = stickerModel.getCachedFolders().firstOrNull { it.folderId == folderId } ?: return
        progress[folderId] = StickerMain.DownloadState.Progress(folder.stickerIds.size, 0, 0)
        publish()
        viewModelScope.launch {
            stickerModel.download(folderId) { total, success, fail ->
                withContext(Dispatchers.Main) {
                    progress[folderId] = StickerMain.DownloadState.Progress(total, success, fail)
                    publish()
                }
            }
            progress.remove(folderId)
            publish()
        }
    }

    suspend fun getFolderIcon(folderId: Int): Bitmap? = stickerModel.getFolderIcon(folderId, true)

    private fun publish() {
        _stickers.value = if (_isEditMode.value == true) {
            editing.toList()
        } else {
            stickerModel.getCachedFolders().map { folder ->
                val main = StickerMain.mapFromStickerFolder(folder)
                progress[folder.folderId]?.let { main.copy(downloadState = it) } ?: main
            }
        }
    }
}
