/*
 * Turns a list of Comment values into rows of the comment dialog. ListAdapter diffs each submitted
 * list against the last one, first by id and then by equals, and binds only the rows that changed.
 */
package com.privovio.community.page.writingdetail.comment

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.privovio.community.model.usecase.getcomment.Comment
import com.privovio.integration.R

/** The comment dialog's rows: the author's avatar and nickname, the text and the time. */
class CommentAdapter : ListAdapter<Comment, CommentAdapter.ViewHolder>(DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.community_item_comment_dialog_fragment, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    /**
     * Not inner, because binding needs nothing from the adapter.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val avatar: ImageView = view.findViewById(R.id.community_avatar_imageView)
        private val nickname: TextView = view.findViewById(R.id.community_nickname_textView)
        private val text: TextView = view.findViewById(R.id.community_comment_textView)
        private val time: TextView = view.findViewById(R.id.community_comment_time_textView)

        fun bind(comment: Comment) {
            nickname.text = comment.nickname
            text.text = comment.contentText
            // Shows the day plus hours and minutes on a 24-hour clock, in the device's default
            // time zone.
            time.text = DateFormat.format("yyyy/MM/dd HH:mm", comment.createTime)
            // An empty avatar address becomes null, so Glide loads nothing and clears the view
            // instead of keeping the previous comment's avatar; circleCrop shows the image as a
            // circle.
            Glide.with(itemView).load(comment.avatarImage.ifEmpty { null }).circleCrop().into(avatar)
        }
    }

    private object DiffCallback : DiffUtil.ItemCallback<Comment>() {
        /**
         * Rows match by comment id, and equals decides whether a matched row is rebound.
         */
        override fun areItemsTheSame(oldItem: Comment, newItem: Comment) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Comment, newItem: Comment) = oldItem == newItem
    }
}
