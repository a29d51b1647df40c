package com.privovio.chat.view.chat.viewholder

import com.privovio.chat.model.variable.ChatMessage

/** Asks for what a text row shows beside its text. */
interface InfoListener {

    /** [message]'s text has links [urls] whose previews are not read yet. */
    fun onNeedOGData(message: ChatMessage.ShowMessage, urls: List<String>)
}
