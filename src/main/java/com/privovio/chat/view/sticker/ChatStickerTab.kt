/*
 * Adapts a chat sticker tab to IStickerFolder, using folderId as the folder id and the constructor
 * flag as its downloaded state.
 */
package com.privovio.chat.view.sticker

import com.privovio.chat.stickers.model.IStickerFolder

data class ChatStickerTab(
    val folderId: Int,
    val stickerIds: List<Int>,
    private val _hasDownload: Boolean
) : IStickerFolder {

    override val stickerFolderId: Int
        get() = folderId

    override fun hasDownloaded(): Boolean {
        return _hasDownload
    }

}
