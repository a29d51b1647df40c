package com.privovio.chat.view.chat.viewholder

import android.view.View
import com.bumptech.glide.RequestManager
import com.privovio.chat.stickers.model.StickerModel
import com.privovio.chat.view.chat.clickmessage.IClickMessage
import java.text.SimpleDateFormat

/** Another member's sticker message. */
class ChatStickerOtherViewHolder(
    itemView: View,
    onClickMessage: IClickMessage,
    simpleTimeFormat: SimpleDateFormat,
    requestManager: RequestManager,
    stickerModel: StickerModel
) : ChatStickerMessageViewHolder(itemView, onClickMessage, simpleTimeFormat, requestManager, stickerModel)
