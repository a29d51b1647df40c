/*
 * Binds chat message rows in layers. ChatMessageViewHolder fills the time, the speaker and the
 * long press, and each subclass calls super.onBind first, then adds its own part: text with link
 * previews, a quoted message, an image or a sticker. One holder is reused for many messages, so
 * the binds reset views that a recycled row may still show. The sticker binds also cancel the
 * earlier message's load before starting a new one. Clicks and missing link previews go out
 * through IClickMessage and InfoListener.
 */
package com.privovio.chat.view.chat.viewholder

import android.util.Patterns
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.privovio.chat.base.model.variable.Content
import com.privovio.chat.model.variable.ChatMessage
import com.privovio.chat.stickers.model.StickerModel
import com.privovio.chat.view.chat.clickmessage.IClickMessage
import com.privovio.integration.R
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A message row: its time, and for others' messages the speaker's name and picture (the views a
 * layout lacks are skipped). A long press opens the message's menu.
 */
abstract class ChatMessageViewHolder(
    itemView: View,
    protected val onClickMessage: IClickMessage,
    private val simpleTimeFormat: SimpleDateFormat,
    protected val requestManager: RequestManager?
) : RecyclerView.ViewHolder(itemView) {

    private val timeText: TextView = itemView.findViewById(R.id.chat_message_time_textView)
    /**
     * findViewById gives null for a layout without this view. The ?. calls below then skip the
     * name or picture.
     */
    private val nameText: TextView? = itemView.findViewById(R.id.chat_speaker_name_textView)
    private val profileImage: ImageView? = itemView.findViewById(R.id.chat_profile_imageView)
    private val highlightColor = 0x33FFC107

    open fun onBind(data: ChatMessage.ShowMessage) {
        timeText.text = simpleTimeFormat.format(Date(data.createTime))
        nameText?.text = data.chatUser.userName
        profileImage?.let { image ->
            if (data.chatUser.userImageUrl.isEmpty()) image.setImageResource(R.drawable.chat_icon_account_circle)
            else requestManager?.load(data.chatUser.userImageUrl)?.placeholder(R.drawable.chat_icon_account_circle)?.circleCrop()?.into(image)
        }
        // A color of 0 is transparent, so a row highlighted for a jump loses the color once it
        // shows another message.
        itemView.setBackgroundColor(if (data.isNeedHighlight) highlightColor else 0)
        // Returning true consumes the long press.
        itemView.setOnLongClickListener {
            onClickMessage.onLongClickMessage(it, data)
            true
        }
    }
}

/** A row whose message is text: the text, and the previews of its links (asked for through [infoListener]). */
abstract class ChatTextMessageViewHolder(
    itemView: View,
    onClickMessage: IClickMessage,
    simpleTimeFormat: SimpleDateFormat,
    requestManager: RequestManager,
    private val infoListener: InfoListener
) : ChatMessageViewHolder(itemView, onClickMessage, simpleTimeFormat, requestManager) {

    private val messageText: TextView = itemView.findViewById(R.id.chat_message_textView)
    private val ogList: LinearLayout = itemView.findViewById(R.id.og_root_constraintLayout)

    override fun onBind(data: ChatMessage.ShowMessage) {
        super.onBind(data)
        val text = when (val content = data.content) {
            is Content.Text -> content.text
            is Content.Reply.Text -> content.content.text
            else -> ""
        }
        messageText.text = text
        // The preview views are rebuilt on every bind because a recycled row may still hold
        // another message's previews.
        ogList.removeAllViews()
        data.ogData.forEach { og ->
            ogList.addView(TextView(itemView.context).apply { this.text = og.title })
        }
        val urls = Patterns.WEB_URL.toRegex().findAll(text).map { it.value }
            .filter { it.startsWith("http://") || it.startsWith("https://") }.toList()
        // Previews are requested only while the message has none. Once they arrive and the row
        // rebinds, no new request is made, but a rebind before they arrive asks again.
        if (urls.isNotEmpty() && data.ogData.isEmpty()) infoListener.onNeedOGData(data, urls)
    }
}

/** Shows the quoted message of a reply above the reply's own text; a tap jumps to it. */
abstract class ChatReplyMessageViewHolder(
    itemView: View,
    onClickMessage: IClickMessage,
    simpleTimeFormat: SimpleDateFormat,
    requestManager: RequestManager,
    infoListener: InfoListener,
    private val stickerModel: StickerModel? = null
) : ChatTextMessageViewHolder(itemView, onClickMessage, simpleTimeFormat, requestManager, infoListener) {

    private val replyBlock: View = itemView.findViewById(R.id.chat_reply_message_constraintLayout)
    private val replyName: TextView = itemView.findViewById(R.id.chat_reply_speaker_name_textView)
    private val replyContent: TextView = itemView.findViewById(R.id.chat_reply_content_or_type_textView)
    private val replyImage: ImageView? = itemView.findViewById(R.id.chat_reply_image_content_imageView)
    private val notFoundText: TextView = itemView.findViewById(R.id.chat_reply_not_found_textView)
    private var stickerJob: Job? = null

    override fun onBind(data: ChatMessage.ShowMessage) {
        super.onBind(data)
        val quoted = data.replyMessage
        // A null replyMessage shows the not-found note and leaves the quoted name and content
        // blank.
        notFoundText.visibility = if (quoted == null) View.VISIBLE else View.GONE
        replyName.text = quoted?.chatUser?.userName.orEmpty()
        replyContent.text = when (val content = quoted?.content) {
            is Content.Text -> content.text
            is Content.Reply.Text -> content.content.text
            is Content.Image -> itemView.context.getString(R.string.chat_reply_type_image)
            is Content.Sticker -> itemView.context.getString(R.string.chat_reply_type_sticker)
            else -> ""
        }
        // Cancels a sticker load started for the message this row showed before, so that bitmap
        // cannot land on the new message.
        stickerJob?.cancel()
        when (val content = quoted?.content) {
            is Content.Image -> replyImage?.let { requestManager?.load(content.previewImageUrl)?.into(it) }
            is Content.Sticker -> replyImage?.let { image ->
                stickerJob = CoroutineScope(Dispatchers.Main).launch {
                    image.setImageBitmap(stickerModel?.getStickerBitmap(content.packageId, content.stickerId))
                }
            }
            else -> replyImage?.let { image ->
                requestManager?.clear(image)
                image.setImageDrawable(null)
            }
        }
        // The listener is set on every bind with the current message, so the jump targets the
        // message the row now shows.
        replyBlock.setOnClickListener { onClickMessage.onClickReply(data) }
    }
}

/** An image message: its preview picture; a tap opens it. */
abstract class ChatImageMessageViewHolder(
    itemView: View,
    onClickMessage: IClickMessage,
    simpleTimeFormat: SimpleDateFormat,
    requestManager: RequestManager
) : ChatMessageViewHolder(itemView, onClickMessage, simpleTimeFormat, requestManager) {

    private val image: ImageView = itemView.findViewById(R.id.chat_image_imageView)

    override fun onBind(data: ChatMessage.ShowMessage) {
        super.onBind(data)
        val content = data.content as? Content.Image ?: return
        // The placeholder shows until the preview loads. The original is opened only on a tap.
        requestManager?.load(content.previewImageUrl)?.placeholder(R.drawable.chat_icon_photo)?.into(image)
        image.setOnClickListener { onClickMessage.onClickImage(it, data) }
    }
}

/** A sticker message: the sticker's picture from the sticker store. */
abstract class ChatStickerMessageViewHolder(
    itemView: View,
    onClickMessage: IClickMessage,
    simpleTimeFormat: SimpleDateFormat,
    requestManager: RequestManager?,
    private val stickerModel: StickerModel
) : ChatMessageViewHolder(itemView, onClickMessage, simpleTimeFormat, requestManager) {

    private val image: ImageView = itemView.findViewById(R.id.sticker_imageView)
    private var job: Job? = null

    override fun onBind(data: ChatMessage.ShowMessage) {
        super.onBind(data)
        val content = data.content as? Content.Sticker ?: return
        // The earlier load is cancelled and the picture emptied before the new load starts. So the
        // old sticker neither stays visible nor replaces the new one when it finishes late.
        job?.cancel()
        image.setImageDrawable(null)
        job = CoroutineScope(Dispatchers.Main).launch {
            image.setImageBitmap(stickerModel.getStickerBitmap(content.packageId, content.stickerId))
        }
    }
}
