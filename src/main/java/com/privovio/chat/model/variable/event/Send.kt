package com.privovio.chat.model.variable.event

/** A thing the member did in a chat room, as the chat's analytics name it. */
data class ChatEvent(val action: String, val label: String)

/** The sending events, one per kind of message. */
object Send {
    private const val ACTION = "send"

    fun text() = ChatEvent(ACTION, "text")

    fun image() = ChatEvent(ACTION, "image")

    fun sticker() = ChatEvent(ACTION, "sticker")
}
