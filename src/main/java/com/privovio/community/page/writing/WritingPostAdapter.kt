/*
 * Turns writing posts into list rows. Each bind fills a recycled row from one WritingPost, takes
 * the title and info colours from the WritingCardStyle given at construction, and loads the cover
 * through Glide. Taps go through the single listener field, which is read when the tap happens.
 * ListAdapter compares each new list with DiffCallback, matching rows by id and rebinding only
 * those whose contents changed.
 */
package com.privovio.community.page.writing

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.privovio.community.style.writing.WritingCardStyle
import com.privovio.community.variable.writing.WritingPost
import com.privovio.integration.R

/** The rows of the writings list: cover, title, and author, date and views; a tap is passed to [setOnItemClick]'s listener. */
class WritingPostAdapter(
    private val cardStyle: WritingCardStyle
) : ListAdapter<WritingPost, WritingPostAdapter.ViewHolder>(DiffCallback) {

    /**
     * Null until setOnItemClick is called; taps before that do nothing.
     */
    private var onItemClick: ((View, WritingPost) -> Unit)? = null

    fun setOnItemClick(listener: (View, WritingPost) -> Unit) {
        onItemClick = listener
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.community_layout_writing_post, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    /**
     * Inner so that bind can read cardStyle and onItemClick from the adapter.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val image: ImageView = view.findViewById(R.id.writing_image_content_imageView)
        private val title: TextView = view.findViewById(R.id.writing_post_title_textView)
        private val info: TextView = view.findViewById(R.id.writing_post_sourceUrl_textView)

        fun bind(post: WritingPost) {
            val context = itemView.context
            title.text = post.title
            title.setTextColor(ContextCompat.getColor(context, cardStyle.titleTextColor))
            // Author name, creation date formatted as year/month/day, and view count, joined by
            // two spaces into one line.
            info.text = listOf(
                post.coAuthorName,
                context.getString(R.string.community_writing_create_time_info_text, DateFormat.format("yyyy/MM/dd", post.createTime)),
                context.getString(R.string.community_writing_view_count_info_text, post.viewCount)
            ).joinToString("  ")
            info.setTextColor(ContextCompat.getColor(context, cardStyle.infoTextColor))
            // Glide bound to itemView cancels any earlier load into this recycled ImageView before
            // it starts the new one.
            Glide.with(itemView).load(post.imageUrl).into(image)
            // Captures this post, so a tap reports the post most recently bound to this row.
            itemView.setOnClickListener { onItemClick?.invoke(it, post) }
        }
    }

    private object DiffCallback : DiffUtil.ItemCallback<WritingPost>() {
        /**
         * A matching id means the same row, so a changed post with the same id is rebound in place
         * instead of removed and inserted.
         */
        override fun areItemsTheSame(oldItem: WritingPost, newItem: WritingPost) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: WritingPost, newItem: WritingPost) = oldItem == newItem
    }
}
