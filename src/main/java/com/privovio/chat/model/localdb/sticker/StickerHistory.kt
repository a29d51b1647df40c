/*
 * Records one sent sticker with its sender and send time; id defaults to null.
 */
package com.privovio.chat.model.localdb.sticker

data class StickerHistory(
    val id: Long? = null,
    val packageId: Int,
    val stickerId: Int,
    val senderId: Long,
    val sendTime: Long
)
