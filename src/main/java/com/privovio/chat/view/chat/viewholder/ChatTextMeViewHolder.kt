package com.privovio.chat.view.chat.viewholder

import android.view.View
import com.bumptech.glide.RequestManager
import com.privovio.chat.view.chat.clickmessage.IClickMessage
import java.text.SimpleDateFormat

/** The member's own text message. */
class ChatTextMeViewHolder(
    itemView: View,
    onClickMessage: IClickMessage,
    simpleTimeFormat: SimpleDateFormat,
    requestManager: RequestManager,
    infoListener: InfoListener
) : ChatTextMessageViewHolder(itemView, onClickMessage, simpleTimeFormat, requestManager, infoListener)
