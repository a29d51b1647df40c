/*
 * Holds one locally kept chat message with its state code; timeStamp defaults to the current epoch
 * milliseconds, which the locale does not change.
 */
package com.privovio.chat.model.localdb.unsend

import java.util.Calendar
import java.util.Locale

data class LocalSend(
    val state: Int,
    val chatroomId: Long,
    val senderId: Long,
    val content: String,
    val type: String,
    val timeStamp: Long = Calendar.getInstance(Locale.TAIWAN).timeInMillis
)
