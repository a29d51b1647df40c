/*
 * Turns a list of ChatMessage items into chat rows. getItemViewType picks an ItemType ordinal from
 * the sender, compared with userId, and from the content and quoted content. onCreateViewHolder
 * maps that ordinal back through ItemType.getType and inflates the matching layout, passing the
 * shared collaborators from the constructor. onBindViewHolder then hands the item to the holder,
 * chosen by holder class. New lists are diffed by DiffItemCallback, and setChatroomUserId forces a
 * full rebind because it changes which rows count as the user's own.
 */
package com.privovio.chat.view.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.privovio.chat.base.model.variable.Content
import com.privovio.chat.model.variable.ChatMessage
import com.privovio.chat.stickers.model.StickerModel
import com.privovio.chat.view.chat.clickmessage.IClickMessage
import com.privovio.chat.view.chat.viewholder.ChatImageMeViewHolder
import com.privovio.chat.view.chat.viewholder.ChatImageOtherViewHolder
import com.privovio.chat.view.chat.viewholder.ChatImageReplyTextMeViewHolder
import com.privovio.chat.view.chat.viewholder.ChatImageReplyTextOtherViewHolder
import com.privovio.chat.view.chat.viewholder.ChatStickerMeViewHolder
import com.privovio.chat.view.chat.viewholder.ChatStickerOtherViewHolder
import com.privovio.chat.view.chat.viewholder.ChatStickerReplyTextMeViewHolder
import com.privovio.chat.view.chat.viewholder.ChatStickerReplyTextOtherViewHolder
import com.privovio.chat.view.chat.viewholder.ChatTextMeViewHolder
import com.privovio.chat.view.chat.viewholder.ChatTextOtherViewHolder
import com.privovio.chat.view.chat.viewholder.ChatTextReplyTextMeViewHolder
import com.privovio.chat.view.chat.viewholder.ChatTextReplyTextOtherViewHolder
import com.privovio.chat.view.chat.viewholder.InfoListener
import com.privovio.chat.view.chat.viewholder.TimeDividerViewHolder
import com.privovio.integration.R
import java.text.SimpleDateFormat

/**
 * Chat room adapter.
 *
 * @property userId Binding [User.userId].
 * @property simpleTimeFormat The date time format.
 * @property iClickMessage On message event callback.
 * @property requestManager The glide context.
 * @property infoListener Add message element event callback.
 * @param diffCallback Provide chat room message compare.
 */
internal class ChatRoomMessageAdapter(
    private var userId: Long,
    private val iClickMessage: IClickMessage,
    private val simpleTimeFormat: SimpleDateFormat,
    private val requestManager: RequestManager,
    private val infoListener: InfoListener,
    private val stickerModel: StickerModel,
    diffCallback: DiffUtil.ItemCallback<ChatMessage> = DiffItemCallback()
) : ListAdapter<ChatMessage, RecyclerView.ViewHolder>(
    diffCallback
) {

    /**
     * Class one row of chat message type.
     */
    enum class ItemType {
        /**
         * Each constant's ordinal is the Int view type: TEXT_ME is 0, STICKER_REPLY_TEXT_OTHER is
         * 11, MESSAGE_TIME_DIVIDER is 12 and UNREAD_LINE is 13. getItemViewType and getType both
         * go through ordinal, so they stay in step whatever order the constants have.
         */
        TEXT_ME,
        IMAGE_ME,
        STICKER_ME,
        TEXT_REPLY_TEXT_ME,
        IMAGE_REPLY_TEXT_ME,
        STICKER_REPLY_TEXT_ME,
        TEXT_OTHER,
        IMAGE_OTHER,
        STICKER_OTHER,
        TEXT_REPLY_TEXT_OTHER,
        IMAGE_REPLY_TEXT_OTHER,
        STICKER_REPLY_TEXT_OTHER,
        MESSAGE_TIME_DIVIDER,
        UNREAD_LINE;

        companion object {
            /**
             * Turns a view type Int back into its constant by a linear search over the values. Any
             * Int with no matching ordinal, such as 14 or -1, falls back to TEXT_OTHER instead of
             * throwing.
             */
            fun getType(value: Int): ItemType {
                return values().find { it.ordinal == value } ?: TEXT_OTHER
            }
        }
    }

    /**
     * Compare two chat message items if they have same data.
     */
    class DiffItemCallback : DiffUtil.ItemCallback<ChatMessage>() {

        /**
         * Show messages count as the same row when their ids match, even if other fields differ,
         * so an edited message keeps its position and is then checked by areContentsTheSame.
         * Divider items fall back to equals.
         */
        override fun areItemsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean {
            if (oldItem is ChatMessage.ShowMessage && newItem is ChatMessage.ShowMessage) {
                return oldItem.id == newItem.id
            }

            return oldItem == newItem
        }

        /**
         * DiffUtil calls this only for pairs that areItemsTheSame accepted. It may mutate newItem:
         * a pending highlight is consumed on the first diff that sees it, so the row is rebound
         * once and later identical lists report it as unchanged.
         */
        override fun areContentsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean {
            return if (oldItem is ChatMessage.ShowMessage && newItem is ChatMessage.ShowMessage) {
                if (oldItem == newItem) {
                    if (newItem.isNeedHighlight) {
                        // Clear the highlight flag and report a change so the item is bound once more.
                        newItem.setIsNeedHighlight()
                        false
                    } else {
                        true
                    }
                } else {
                    // Items that differ by equals but share an id land here and report changed
                    // contents.
                    false
                }
            } else {
                // Divider pairs, and any mix of types, always report changed contents. Every
                // matched divider is therefore dispatched as a change on each submitted list.
                false
            }
        }

        /**
         * Every changed item gets the same non-null payload. A non-null payload lets the default
         * item animator reuse the existing holder rather than cross-fading to a new one. No
         * payload-aware bind is overridden here, so the plain onBindViewHolder runs.
         */
        override fun getChangePayload(oldItem: ChatMessage, newItem: ChatMessage): Any? {
            return 0
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // One inflater is taken from the parent's context for each created holder. Each branch
        // below inflates with attachToRoot false, because RecyclerView attaches the view itself.
        val layoutInflater = parent.context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The when covers every ItemType without an else, so a new constant needs a branch here as
        // well as in getItemViewType.
        return when (ItemType.getType(viewType)) {
            ItemType.TEXT_ME -> ChatTextMeViewHolder(
                itemView = layoutInflater.inflate(
                    R.layout.chat_layout_item_message_me_text,
                    parent,
                    false
                ),
                onClickMessage = iClickMessage,
                simpleTimeFormat = simpleTimeFormat,
                requestManager = requestManager,
                infoListener = infoListener
            )

            // Image holders receive no infoListener, unlike the text and reply holders.
            ItemType.IMAGE_ME -> ChatImageMeViewHolder(
                itemView = layoutInflater.inflate(
                    R.layout.chat_layout_item_message_me_image,
                    parent,
                    false
                ),
                onClickMessage = iClickMessage,
                simpleTimeFormat = simpleTimeFormat,
                requestManager = requestManager
            )

            // The own sticker holder receives stickerModel but no requestManager, while
            // STICKER_OTHER below receives both.
            ItemType.STICKER_ME -> ChatStickerMeViewHolder(
                itemView = layoutInflater.inflate(
                    R.layout.chat_layout_item_message_me_sticker,
                    parent,
                    false
                ),
                onClickMessage = iClickMessage,
                simpleTimeFormat = simpleTimeFormat,
                stickerModel = stickerModel
            )

            ItemType.TEXT_REPLY_TEXT_ME -> ChatTextReplyTextMeViewHolder(
                itemView = layoutInflater.inflate(
                    R.layout.chat_layout_item_message_me_text_reply_text,
                    parent,
                    false
                ),
                onClickMessage = iClickMessage,
                simpleTimeFormat = simpleTimeFormat,
                requestManager = requestManager,
                infoListener = infoListener
            )

            ItemType.IMAGE_REPLY_TEXT_ME -> ChatImageReplyTextMeViewHolder(
                itemView = layoutInflater.inflate(
                    R.layout.chat_layout_item_message_me_image_reply_text,
                    parent,
                    false
                ),
                onClickMessage = iClickMessage,
                simpleTimeFormat = simpleTimeFormat,
                requestManager = requestManager,
                infoListener = infoListener
            )

            ItemType.STICKER_REPLY_TEXT_ME -> ChatStickerReplyTextMeViewHolder(
                itemView = layoutInflater.inflate(
                    R.layout.chat_layout_item_message_me_sticker_reply_text,
                    parent,
                    false
                ),
                onClickMessage = iClickMessage,
                simpleTimeFormat = simpleTimeFormat,
                requestManager = requestManager,
                stickerModel = stickerModel,
                infoListener = infoListener
            )

            ItemType.TEXT_OTHER -> ChatTextOtherViewHolder(
                itemView = layoutInflater.inflate(
                    R.layout.chat_layout_item_message_other_text,
                    parent,
                    false
                ),
                onClickMessage = iClickMessage,
                simpleTimeFormat = simpleTimeFormat,
                requestManager = requestManager,
                infoListener = infoListener
            )

            ItemType.IMAGE_OTHER -> ChatImageOtherViewHolder(
                itemView = layoutInflater.inflate(
                    R.layout.chat_layout_item_message_other_image,
                    parent,
                    false
                ),
                onClickMessage = iClickMessage,
                simpleTimeFormat = simpleTimeFormat,
                requestManager = requestManager
            )

            ItemType.STICKER_OTHER -> ChatStickerOtherViewHolder(
                itemView = layoutInflater.inflate(
                    R.layout.chat_layout_item_message_other_sticker,
                    parent,
                    false
                ),
                onClickMessage = iClickMessage,
                simpleTimeFormat = simpleTimeFormat,
                requestManager = requestManager,
                stickerModel = stickerModel
            )

            ItemType.TEXT_REPLY_TEXT_OTHER -> ChatTextReplyTextOtherViewHolder(
                itemView = layoutInflater.inflate(
                    R.layout.chat_layout_item_message_other_text_reply_text,
                    parent,
                    false
                ),
                onClickMessage = iClickMessage,
                simpleTimeFormat = simpleTimeFormat,
                requestManager = requestManager,
                infoListener = infoListener
            )

            ItemType.IMAGE_REPLY_TEXT_OTHER -> ChatImageReplyTextOtherViewHolder(
                itemView = layoutInflater.inflate(
                    R.layout.chat_layout_item_message_other_image_reply_text,
                    parent,
                    false
                ),
                onClickMessage = iClickMessage,
                simpleTimeFormat = simpleTimeFormat,
                requestManager = requestManager,
                infoListener = infoListener
            )

            ItemType.STICKER_REPLY_TEXT_OTHER -> ChatStickerReplyTextOtherViewHolder(
                itemView = layoutInflater.inflate(
                    R.layout.chat_layout_item_message_other_sticker_reply_text,
                    parent,
                    false
                ),
                onClickMessage = iClickMessage,
                simpleTimeFormat = simpleTimeFormat,
                requestManager = requestManager,
                stickerModel = stickerModel,
                infoListener = infoListener
            )

            // Both divider rows are built by their holders' own factories from the parent and
            // receive none of the adapter's collaborators.
            ItemType.MESSAGE_TIME_DIVIDER -> TimeDividerViewHolder.create(parent)

            ItemType.UNREAD_LINE -> UnReadLineViewHolder.create(parent)
        }
    }

    /**
     * Worked example: a ShowMessage whose chatUser.userId equals the adapter's userId and whose
     * content is Content.Image yields IMAGE_ME, ordinal 1. The same message from another user
     * yields IMAGE_OTHER, ordinal 7. The outer when has no else, so every ChatMessage subtype must
     * have a branch.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is ChatMessage.ShowMessage -> {
                // This comparison against the adapter's userId alone decides between the "me" and
                // "other" families. That is why changing userId needs a full rebind.
                if (item.chatUser.userId == userId) {
                    // Content kinds not listed here fall to the else branch and show as a plain
                    // text row.
                    when (item.content) {
                        is Content.Text -> ItemType.TEXT_ME.ordinal
                        is Content.Image -> ItemType.IMAGE_ME.ordinal
                        is Content.Sticker -> ItemType.STICKER_ME.ordinal
                        is Content.Reply.Text -> {
                            // For a reply, the row kind follows the quoted message's content, not
                            // the reply's own content. A reply quoting an image becomes
                            // IMAGE_REPLY_TEXT_ME. A reply quoting another reply shows as a text
                            // reply. A null replyMessage fails every check and reaches the else
                            // branch, which is also a text reply.
                            when {
                                item.replyMessage?.content is Content.Text -> {
                                    ItemType.TEXT_REPLY_TEXT_ME.ordinal
                                }

                                item.replyMessage?.content is Content.Reply.Text -> {
                                    ItemType.TEXT_REPLY_TEXT_ME.ordinal
                                }

                                item.replyMessage?.content is Content.Image -> {
                                    ItemType.IMAGE_REPLY_TEXT_ME.ordinal
                                }

                                item.replyMessage?.content is Content.Sticker -> {
                                    ItemType.STICKER_REPLY_TEXT_ME.ordinal
                                }

                                else -> ItemType.TEXT_REPLY_TEXT_ME.ordinal
                            }
                        }
                        else -> ItemType.TEXT_ME.ordinal
                    }
                } else {
                    // Mirrors the "me" branch above, mapping the same content and quoted-content
                    // rules to the OTHER constants.
                    when (item.content) {
                        is Content.Text -> ItemType.TEXT_OTHER.ordinal
                        is Content.Image -> ItemType.IMAGE_OTHER.ordinal
                        is Content.Sticker -> ItemType.STICKER_OTHER.ordinal
                        is Content.Reply.Text -> {
                            when {
                                item.replyMessage?.content is Content.Text -> {
                                    ItemType.TEXT_REPLY_TEXT_OTHER.ordinal
                                }

                                item.replyMessage?.content is Content.Reply.Text -> {
                                    ItemType.TEXT_REPLY_TEXT_OTHER.ordinal
                                }

                                item.replyMessage?.content is Content.Image -> {
                                    ItemType.IMAGE_REPLY_TEXT_OTHER.ordinal
                                }

                                item.replyMessage?.content is Content.Sticker -> {
                                    ItemType.STICKER_REPLY_TEXT_OTHER.ordinal
                                }

                                else -> ItemType.TEXT_REPLY_TEXT_OTHER.ordinal
                            }
                        }
                        else -> ItemType.TEXT_OTHER.ordinal
                    }
                }
            }

            is ChatMessage.UnReadDivider -> ItemType.UNREAD_LINE.ordinal
            is ChatMessage.MessageDayDivider -> ItemType.MESSAGE_TIME_DIVIDER.ordinal
        }
    }

    /**
     * Value by current user id.
     */
    fun setChatroomUserId(userId: Long) {
        // The list itself does not change, so submitList and DiffUtil would find no difference.
        // Only notifyDataSetChanged makes RecyclerView ask again for view types, which depend on
        // this field.
        this.userId = userId
        // All rows are re-typed and rebound, and holders whose type changed are recreated through
        // onCreateViewHolder.
        notifyDataSetChanged()
    }

    /**
     * Dispatches by holder class rather than by view type. Each branch casts the item with as? and
     * returns without binding if the item at this position has a different subtype. Holders with
     * no branch here, such as the unread line holder, get no bind call.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when {
            holder is ChatTextMeViewHolder -> {
                // A mismatched cast leaves the recycled holder showing whatever it was last bound
                // to.
                val data = item as? ChatMessage.ShowMessage ?: return
                holder.onBind(data)
            }

            holder is ChatTextOtherViewHolder -> {
                val data = item as? ChatMessage.ShowMessage ?: return
                holder.onBind(data)
            }

            holder is ChatStickerMeViewHolder -> {
                val data = item as? ChatMessage.ShowMessage ?: return
                holder.onBind(data)
            }

            holder is ChatStickerOtherViewHolder -> {
                val data = item as? ChatMessage.ShowMessage ?: return
                holder.onBind(data)
            }

            holder is ChatImageMeViewHolder -> {
                val data = item as? ChatMessage.ShowMessage ?: return
                holder.onBind(data)
            }

            holder is ChatImageOtherViewHolder -> {
                val data = item as? ChatMessage.ShowMessage ?: return
                holder.onBind(data)
            }

            holder is ChatTextReplyTextMeViewHolder -> {
                val data = item as? ChatMessage.ShowMessage ?: return
                holder.onBind(data)
            }

            holder is ChatTextReplyTextOtherViewHolder -> {
                val data = item as? ChatMessage.ShowMessage ?: return
                holder.onBind(data)
            }

            holder is ChatStickerReplyTextMeViewHolder -> {
                val data = item as? ChatMessage.ShowMessage ?: return
                holder.onBind(data)
            }

            holder is ChatStickerReplyTextOtherViewHolder -> {
                val data = item as? ChatMessage.ShowMessage ?: return
                holder.onBind(data)
            }

            holder is ChatImageReplyTextMeViewHolder -> {
                val data = item as? ChatMessage.ShowMessage ?: return
                holder.onBind(data)
            }

            holder is ChatImageReplyTextOtherViewHolder -> {
                val data = item as? ChatMessage.ShowMessage ?: return
                holder.onBind(data)
            }

            // Time divider holders take the day divider item instead of a ShowMessage.
            holder is TimeDividerViewHolder -> {
                val data = item as? ChatMessage.MessageDayDivider ?: return
                holder.onBind(data)
            }
        }
    }

    /**
     * Find the display message by index.
     *
     * @param isAscending Return the oldest show message item in adapter if true. Otherwise, return the latest show message item.
     * @return The position equal to show message. Otherwise, null when adapter is empty.
     */
    private fun findShowMessagePosition(isAscending: Boolean = true): ChatMessage.ShowMessage? {
        // For an empty adapter both ranges are empty: 0 until 0 has no values, and -1 downTo 0 has
        // none either, so the method returns null. With itemCount 3, ascending visits 0, 1, 2 and
        // descending visits 2, 1, 0.
        val range = when (isAscending) {
            true -> 0 until itemCount
            false -> (itemCount - 1) downTo 0
        }
        for (index in range) {
            val item = getItem(index)
            // Divider items are skipped. If the list holds only dividers, the loop finds nothing
            // and the result is null.
            if (item is ChatMessage.ShowMessage) {
                return item
            }
        }
        return null
    }

    /**
     * Indicates the last index with value from 0 to ([itemCount] - 1). Return negative value if no items exists.
     */
    fun getLatestIndex(): Int {
        // Returns -1 for an empty list, so check the sign before using the result as a position.
        return itemCount - 1
    }

    /**
     * The oldest item in adapter.
     *
     * @return The display message. Otherwise, null when adapter is empty.
     */
    fun getOldestItem(): ChatMessage.ShowMessage? {
        // Returns the first show message scanning from index 0, skipping any leading dividers.
        return findShowMessagePosition(true)
    }

    /**
     * The latest item in adapter.
     *
     * @return The display message. Otherwise, null when adapter is empty.
     */
    fun getLatestItem(): ChatMessage.ShowMessage? {
        // Returns the first show message scanning back from the last index, skipping any trailing
        // dividers.
        return findShowMessagePosition(false)
    }
}
