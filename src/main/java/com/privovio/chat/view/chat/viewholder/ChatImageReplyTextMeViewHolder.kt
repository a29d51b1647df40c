package com.privovio.chat.view.chat.viewholder

import android.view.View
import com.bumptech.glide.RequestManager
import com.privovio.chat.view.chat.clickmessage.IClickMessage
import java.text.SimpleDateFormat

/** The member's own reply to an image message. */
class ChatImageReplyTextMeViewHolder(
    itemView: View,
    onClickMessage: IClickMessage,
    simpleTimeFormat: SimpleDateFormat,
    requestManager: RequestManager,
    infoListener: InfoListener
) : ChatReplyMessageViewHolder(itemView, onClickMessage, simpleTimeFormat, requestManager, infoListener)
