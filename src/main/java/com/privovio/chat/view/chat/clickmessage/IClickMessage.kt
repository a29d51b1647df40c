package com.privovio.chat.view.chat.clickmessage

import android.view.View
import com.privovio.chat.model.variable.ChatMessage

/** What the room does when a message row is touched. */
interface IClickMessage {

    /** A long press on a message (its menu: reply, copy, announce, report, delete). */
    fun onLongClickMessage(view: View, message: ChatMessage.ShowMessage)

    /** A tap on an image message's picture. */
    fun onClickImage(view: View, message: ChatMessage.ShowMessage)

    /** A tap on the quoted part of a reply: jump to the quoted message. */
    fun onClickReply(message: ChatMessage.ShowMessage)
}
