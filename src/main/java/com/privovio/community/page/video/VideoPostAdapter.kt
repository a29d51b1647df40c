/*
 * Shows video posts as rows of title, date and thumbnail, coloured by VideoCardStyle and loaded
 * with Glide. ListAdapter diffs submitted lists through DiffCallback. A tap on a row hands its
 * VideoPost to the IVideoPostView behind a weak reference, and does nothing once that reference is
 * collected.
 */
package com.privovio.community.page.video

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
import com.bumptech.glide.RequestManager
import com.privovio.community.model.video.IVideoPostView
import com.privovio.community.style.video.VideoCardStyle
import com.privovio.community.variable.video.VideoPost
import com.privovio.integration.R
import java.lang.ref.WeakReference

/** The rows of the video list: thumbnail, title and date; a tap opens the video. */
class VideoPostAdapter(
    private val cardStyle: VideoCardStyle,
    private val glide: RequestManager,
    private val videoPostView: WeakReference<IVideoPostView>
) : ListAdapter<VideoPost, VideoPostAdapter.ViewHolder>(DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.community_layout_video_post, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    /**
     * Inner, so bind can reach the adapter's style, Glide manager and listener.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val thumbnail: ImageView = view.findViewById(R.id.video_thumbnail_imageView)
        private val title: TextView = view.findViewById(R.id.video_title_textView)
        private val date: TextView = view.findViewById(R.id.video_release_date_textView)

        fun bind(post: VideoPost) {
            title.text = post.title
            // Colours are resource ids, resolved against the row's context on each bind.
            title.setTextColor(ContextCompat.getColor(itemView.context, cardStyle.titleTextColor))
            // The date pattern is fixed, the same in every locale.
            date.text = DateFormat.format("yyyy/MM/dd", post.time)
            date.setTextColor(ContextCompat.getColor(itemView.context, cardStyle.dateTextColor))
            glide.load(post.thumbnailUrl).into(thumbnail)
            // Captures this bind's post, so a recycled row opens the video it now shows.
            itemView.setOnClickListener { videoPostView.get()?.clickToDetail(post) }
        }
    }

    private object DiffCallback : DiffUtil.ItemCallback<VideoPost>() {
        /**
         * Rows match by id; a change in any other field rebinds the row in place.
         */
        override fun areItemsTheSame(oldItem: VideoPost, newItem: VideoPost) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: VideoPost, newItem: VideoPost) = oldItem == newItem
    }
}
