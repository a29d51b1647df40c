package com.privovio.chat.stickers.view.detail

/**
 * 單一貼圖
 *
 * @property folderId 貼圖資料夾id
 * @property stickerId 貼圖圖案id
 */
data class SingleSticker(
    val folderId: Int,
    val stickerId: Int
)
