package com.privovio.chat.view.chat.viewholder

import android.view.View
import com.privovio.chat.stickers.model.StickerModel
import com.privovio.chat.view.chat.clickmessage.IClickMessage
import java.text.SimpleDateFormat

/** The member's own sticker message. */
class ChatStickerMeViewHolder(
    itemView: View,
    onClickMessage: IClickMessage,
    simpleTimeFormat: SimpleDateFormat,
    stickerModel: StickerModel
) : ChatStickerMessageViewHolder(itemView, onClickMessage, simpleTimeFormat, null, stickerModel)
