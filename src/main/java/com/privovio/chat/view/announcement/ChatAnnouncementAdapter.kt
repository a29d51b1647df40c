/*
 * Binds announcement rows for a RecyclerView. The screen submits ShowAnnouncement lists,
 * DiffCallback matches rows between the old and new list, and each ViewHolder fills its views from
 * one item. The only other state is the click listener. A row reads it when its menu is tapped, so
 * setting it after rows are bound still takes effect.
 */
package com.privovio.chat.view.announcement

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.privovio.chat.base.model.variable.Content
import com.privovio.chat.view.announcement.data.ShowAnnouncement
import com.privovio.integration.R

/** What the announcement list reports back to its screen. */
internal interface AnnouncementOnClickListener {
    fun onMenuClick(data: ShowAnnouncement)
}

/**
 * The rows of the announcement list: the sender's avatar and name, the pinned text and when it
 * was pinned, and the menu for those who may take it down.
 */
internal class ChatAnnouncementAdapter(
    private val glide: RequestManager
) : ListAdapter<ShowAnnouncement, ChatAnnouncementAdapter.ViewHolder>(DiffCallback) {

    /**
     * Null until setOnItemClickListener is called, and menu taps before then do nothing.
     */
    private var listener: AnnouncementOnClickListener? = null

    fun setOnItemClickListener(listener: AnnouncementOnClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.chat_layout_item_announcement, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val profile: ImageView = view.findViewById(R.id.chat_profile_imageView)
        private val name: TextView = view.findViewById(R.id.chat_speaker_name_textView)
        private val message: TextView = view.findViewById(R.id.chat_message_textView)
        private val time: TextView = view.findViewById(R.id.chat_message_time_textView)
        private val menu: ImageView = view.findViewById(R.id.chat_more_menu_imageView)

        fun bind(data: ShowAnnouncement) {
            val showMessage = data.announcement.message
            name.text = showMessage.chatUser.userName
            // Only plain text and text replies have text to show. Any other content sets an empty
            // string, so a recycled row does not keep the text of its previous item.
            message.text = when (val content = showMessage.content) {
                is Content.Text -> content.text
                is Content.Reply.Text -> content.content.text
                else -> ""
            }
            // createTime is when the announcement was pinned, not when the message was sent.
            // DateFormat.format renders it in the device's own time zone.
            time.text = DateFormat.format("yyyy/MM/dd HH:mm", data.announcement.createTime)
            glide.load(showMessage.chatUser.userImageUrl)
                .placeholder(R.drawable.chat_icon_announcement)
                .circleCrop()
                .into(profile)
            // The menu's visibility is set on every bind, both ways, because a recycled row may
            // have shown the menu for another item.
            menu.isVisible = data.isShowMenu
            // The lambda captures this bind's data, so a tap reports the item the row currently
            // shows.
            menu.setOnClickListener { listener?.onMenuClick(data) }
        }
    }

    private object DiffCallback : DiffUtil.ItemCallback<ShowAnnouncement>() {
        /**
         * A row counts as the same announcement only when both the message id and the pin time
         * match. So one message pinned twice, at two different times, gives two separate rows.
         */
        override fun areItemsTheSame(oldItem: ShowAnnouncement, newItem: ShowAnnouncement): Boolean =
            oldItem.announcement.message.id == newItem.announcement.message.id &&
                oldItem.announcement.createTime == newItem.announcement.createTime

        /**
         * This uses the data-class equality of ShowAnnouncement, so a change in isShowMenu alone
         * also rebinds the row.
         */
        override fun areContentsTheSame(oldItem: ShowAnnouncement, newItem: ShowAnnouncement): Boolean =
            oldItem == newItem
    }
}
