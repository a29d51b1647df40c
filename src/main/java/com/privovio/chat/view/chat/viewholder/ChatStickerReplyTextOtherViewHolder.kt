package com.privovio.chat.view.chat.viewholder

import android.view.View
import com.bumptech.glide.RequestManager
import com.privovio.chat.stickers.model.StickerModel
import com.privovio.chat.view.chat.clickmessage.IClickMessage
import java.text.SimpleDateFormat

/** Another member's reply to a sticker message. */
class ChatStickerReplyTextOtherViewHolder(
    itemView: View,
    onClickMessage: IClickMessage,
    simpleTimeFormat: SimpleDateFormat,
    requestManager: RequestManager,
    stickerModel: StickerModel,
    infoListener: InfoListener
) : ChatReplyMessageViewHolder(itemView, onClickMessage, simpleTimeFormat, requestManager, infoListener, stickerModel)
