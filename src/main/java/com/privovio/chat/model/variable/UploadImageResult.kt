package com.privovio.chat.model.variable

/** An image uploaded for a chat message: its address and its size in pixels. */
data class UploadImageResult(
    val url: String,
    val width: Int,
    val height: Int
)
