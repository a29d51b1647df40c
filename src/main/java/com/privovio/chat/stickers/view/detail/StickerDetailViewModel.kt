/*
 * Fetches the folder list once at creation and publishes this folder's entry as a StickerDetail.
 * downloadStickers then shows progress as StickerModel.download reports it, and afterwards
 * republishes from the cache to pick up the folder's new on-device state. The bitmap methods pass
 * straight through to StickerModel.
 */
package com.privovio.chat.stickers.view.detail

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.chat.stickers.model.StickerModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

/**
 * One sticker folder of the store ([folderId]) and its download. [hasChanged] turns true once a
 * download of it completes, so the store list reloads.
 */
class StickerDetailViewModel(
    private val folderId: Int,
    private val stickerModel: StickerModel
) : ViewModel() {

    private val _stickerDetail = MutableLiveData<StickerDetail?>()
    val stickerDetail: LiveData<StickerDetail?> = _stickerDetail

    var hasChanged: Boolean = false
        private set

    /**
     * This flag blocks a second download of the folder while one runs; viewModelScope runs on the
     * main thread, so the flag needs no locking.
     */
    private var isDownloading = false

    init {
        viewModelScope.launch {
            stickerModel.getFolders().onSuccess { publish() }
        }
    }

    fun downloadStickers() {
        // Nothing happens until the first publish has set a value.
        val current = _stickerDetail.value ?: return
        if (isDownloading) return
        isDownloading = true
        // Shows 0 of N progress at once, before the first sticker arrives.
        _stickerDetail.value = current.copy(downloadState = StickerDetail.DownloadState.Progress(current.stickerIds.size, 0, 0))
        viewModelScope.launch {
            val complete = stickerModel.download(folderId) { total, success, fail ->
                withContext(Dispatchers.Main) {
                    _stickerDetail.value = _stickerDetail.value?.copy(
                        downloadState = StickerDetail.DownloadState.Progress(total, success, fail)
                    )
                }
            }
            // A failed download leaves hasChanged as it was.
            if (complete) hasChanged = true
            isDownloading = false
            // Replaces the progress state with the cache's Complete, Fail or None.
            publish()
        }
    }

    suspend fun getStickerBitmap(folderId: Int, stickerId: Int): Bitmap? =
        stickerModel.getStickerBitmap(folderId, stickerId)

    suspend fun getFolderIcon(folderId: Int, fetchIfMissing: Boolean): Bitmap? =
        stickerModel.getFolderIcon(folderId, fetchIfMissing)

    private fun publish() {
        // If the folder is no longer in the cached list, the current value stays.
        stickerModel.getCachedFolders().firstOrNull { it.folderId == folderId }?.let {
            _stickerDetail.value = StickerDetail.mapFromStickerFolder(it)
        }
    }
}
