package com.privovio.chat.view.chat.viewholder

import android.view.View
import com.bumptech.glide.RequestManager
import com.privovio.chat.view.chat.clickmessage.IClickMessage
import java.text.SimpleDateFormat

/** Another member's image message. */
class ChatImageOtherViewHolder(
    itemView: View,
    onClickMessage: IClickMessage,
    simpleTimeFormat: SimpleDateFormat,
    requestManager: RequestManager
) : ChatImageMessageViewHolder(itemView, onClickMessage, simpleTimeFormat, requestManager)
