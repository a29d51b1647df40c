/*
 * Lists a post's page as one post row followed by one row per reply. Position 0 is always the
 * post, bound fully expanded by the forum's ForumPostViewHolder, and position n shows replies[n -
 * 1]. The post and the replies are replaced separately: updateHeader redraws row 0 alone and
 * submitList redraws every row. Taps leave through weak references; photos and the post's more
 * action go to the IForumPostView, and reply likes go to the IReplyView.
 */
package com.privovio.community.page.postdetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.privovio.community.model.forum.IForumAnnouncementView
import com.privovio.community.model.forum.IForumPostView
import com.privovio.community.model.postdetail.IReplyView
import com.privovio.community.page.forum.postviewholder.ForumPostViewHolder
import com.privovio.community.style.forum.CommunityForumStyle
import com.privovio.community.style.forum.detail.ForumPostDetailStyle
import com.privovio.community.style.ranking.ShowUserRanking
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.postdetail.Reply
import com.privovio.integration.R
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale

/** A post's page: the post in full ([headerData]) and then its replies, whose text spans [contentWidth]. */
class PostDetailAdapter(
    post: ForumPost,
    private val style: ForumPostDetailStyle,
    private val showUserRanking: ShowUserRanking,
    private val requestManager: RequestManager,
    private val imageClickListener: WeakReference<out IForumPostView>,
    private val iReplyView: WeakReference<out IReplyView>,
    private val contentWidth: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var headerData: ForumPost = post
        private set

    private var replies: List<Reply> = emptyList()

    /** On this page a pinned post's more button is the post's own. */
    private val announcementView = object : IForumAnnouncementView {
        // Passes a pinned post's more action on to the post view, so it opens the same menu as an
        // ordinary post.
        override fun clickAnnouncementMoreAction(post: ForumPost, showShareOption: Boolean) {
            imageClickListener.get()?.clickMoreAction(post, showShareOption)
        }

        // Ignored, because the post here is always shown expanded.
        override fun clickFoldButton(view: View?, showAnnounce: Boolean) = Unit
    }

    fun updateHeader(post: ForumPost) {
        headerData = post
        notifyItemChanged(0)
    }

    fun submitList(list: List<Reply>) {
        replies = list
        // Replies carry no diff here, so every row is rebound, the post's included.
        notifyDataSetChanged()
    }

    /**
     * The post row is there even with no replies, so the count is at least 1.
     */
    override fun getItemCount(): Int = 1 + replies.size

    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_POST else TYPE_REPLY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_POST) {
            // The announcement handler goes in as a weak reference; announcementView, a field of
            // this adapter, keeps it alive as long as the adapter lives.
            ForumPostViewHolder(
                inflater.inflate(R.layout.community_layout_forum_post_text, parent, false),
                CommunityForumStyle(showUserRanking = showUserRanking, postDetailStyle = style),
                requestManager, imageClickListener, WeakReference(announcementView)
            )
        } else {
            ReplyViewHolder(inflater.inflate(R.layout.community_layout_reply_text, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Replies start at row 1: position 3 shows replies[2].
        if (holder is ForumPostViewHolder) holder.bind(headerData, isExpanded = true)
        else (holder as ReplyViewHolder).bind(replies[position - 1])
    }

    private inner class ReplyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val profile: ImageView = view.findViewById(R.id.profile_imageView)
        private val name: TextView = view.findViewById(R.id.author_name_textView)
        private val content: TextView = view.findViewById(R.id.reply_content_textView)
        private val image: ImageView = view.findViewById(R.id.content_single_imageView)
        private val time: TextView = view.findViewById(R.id.reply_createTime_textView)
        private val likeCount: TextView = view.findViewById(R.id.like_reply_count_textView)

        fun bind(reply: Reply) {
            requestManager.load(reply.author.profileUrl).apply(RequestOptions.circleCropTransform()).into(profile)
            name.text = reply.author.displayName
            content.text = reply.content
            content.maxWidth = contentWidth
            // Visibility is set on every bind, so a recycled row from a reply with a photo hides
            // it for a reply without one.
            image.isVisible = reply.imageUrl != null
            reply.imageUrl?.let { url ->
                requestManager.load(url).into(image)
                image.setOnClickListener { imageClickListener.get()?.clickPhoto(url, it) }
            }
            // createTime is a Calendar, so its Date is formatted with a fixed pattern and the
            // Taiwan locale.
            time.text = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN).format(reply.createTime.time)
            likeCount.text = "讚 ${reply.likeCount}"
            // Selected marks a reply the member already liked; taps are passed on either way.
            likeCount.isSelected = reply.isLiked
            likeCount.setOnClickListener { iReplyView.get()?.clickLikeReply(reply) }
        }
    }

    private companion object {
        const val TYPE_POST = 0
        const val TYPE_REPLY = 1
    }
}
