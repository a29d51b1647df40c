package com.privovio.chat.stickers.view

import android.graphics.Bitmap

/** Gives a sticker's picture; null when it cannot be had. */
interface StickerBitmapProvider {
    suspend fun getBitmap(folderId: Int, stickerId: Int): Bitmap?
}
