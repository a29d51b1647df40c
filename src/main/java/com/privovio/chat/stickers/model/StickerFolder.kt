package com.privovio.chat.stickers.model

/**
 * A sticker folder the server offers, with what the device holds of it.
 *
 * @property stickerIds the folder's stickers, in the server's order
 */
data class StickerFolder(
    val folderId: Int,
    val name: String,
    val description: String,
    val stickerIds: List<Int>,
    val downloadState: DownloadState
) {
    sealed class DownloadState {
        /** Not (fully) on the device. */
        object None : DownloadState()

        /** The last download of it failed. */
        object Fail : DownloadState()

        /** Every sticker is on the device; [hasAddToShowList]: the folder is among the chat room's sticker tabs. */
        data class Complete(val hasAddToShowList: Boolean) : DownloadState()
    }
}
