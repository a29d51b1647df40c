package com.privovio.chat.stickers.model

/** A sticker folder as a screen lists it: its id and whether its stickers are on the device. */
interface IStickerFolder {
    val stickerFolderId: Int

    fun hasDownloaded(): Boolean
}
