/*
 * Binds one forum post into a row's views and sends each tap to the screen through weak
 * references, so the row never keeps the screen alive; a cleared reference makes the tap do
 * nothing. The list calls bind for each post, and bind sets the listeners again, so a recycled row
 * takes the new post's actions. The video row calls it first and then resets its own thumbnail and
 * loading views. Whether the post is expanded is decided by the caller and passed in; the row only
 * reports taps through clickExpand or clickDetail.
 */
package com.privovio.community.page.forum.postviewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.privovio.community.model.forum.IForumAnnouncementView
import com.privovio.community.model.forum.IForumPostView
import com.privovio.community.style.forum.CommunityForumStyle
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.integration.R
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale
import androidx.recyclerview.widget.RecyclerView

/**
 * A post row: author header (rank as the style shows it), text (cut to [COLLAPSED_LINES] until expanded),
 * picture, and the like, reply, bookmark and share footer. Pinned posts send their more button to the
 * announcement view.
 */
open class ForumPostViewHolder(
    view: View,
    private val style: CommunityForumStyle,
    private val requestManager: RequestManager,
    private val postView: WeakReference<out IForumPostView>,
    private val announcementView: WeakReference<out IForumAnnouncementView>
) : RecyclerView.ViewHolder(view) {

    private val profile: ImageView = view.findViewById(R.id.profile_imageView)
    private val name: TextView = view.findViewById(R.id.author_name_textView)
    private val rankingGroup: Group = view.findViewById(R.id.ranking_group)
    private val rankingIcon: ImageView = view.findViewById(R.id.author_ranking_icon_imageView)
    private val rankingText: TextView = view.findViewById(R.id.author_ranking_textView)
    private val time: TextView = view.findViewById(R.id.post_createTime_textView)
    private val more: View = view.findViewById(R.id.more_action_touch_view)
    private val content: TextView = view.findViewById(R.id.content_text_view)
    /**
     * Nullable because a row layout may have no picture view; in that case bind skips the picture
     * step entirely.
     */
    private val image: ImageView? = view.findViewById(R.id.content_single_imageView)
    private val likeCount: TextView = view.findViewById(R.id.like_count_textView)
    private val replyCount: TextView = view.findViewById(R.id.reply_count_textView)
    private val bookmark: ImageView = view.findViewById(R.id.bookmark_imageView)
    private val share: View = view.findViewById(R.id.share_imageView)

    open fun bind(post: ForumPost, isExpanded: Boolean) {
        val context = itemView.context
        val author = post.header.author
        requestManager.load(author.profileUrl).apply(RequestOptions.circleCropTransform()).into(profile)
        name.text = author.displayName
        val ranking = author.ranking
        // The group shows only when the author has a rank and the style's setting allows that
        // rank. The icon and text are still filled for any non-null rank.
        rankingGroup.isVisible = ranking != null && style.showUserRanking.isShowRanking(ranking)
        if (ranking != null) {
            rankingIcon.setImageResource(ranking.iconDrawable)
            rankingText.text = ranking.displayName
        }
        // The publish time is formatted with a fixed year/month/day hour:minute pattern, and a new
        // formatter is made on each bind.
        time.text = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN).format(post.dateOfPublish.time)
        time.setTextColor(ContextCompat.getColor(context, style.timeTextColor))
        content.text = post.message.content
        content.setTextColor(ContextCompat.getColor(context, style.contentTextColor))
        // A collapsed row is capped at COLLAPSED_LINES lines, and an expanded row has no cap.
        content.maxLines = if (isExpanded) Int.MAX_VALUE else COLLAPSED_LINES
        content.setOnClickListener {
            // lineCount is read when the tap happens, not at bind. A collapsed row whose lineCount
            // is above COLLAPSED_LINES asks to expand. Otherwise the tap opens the detail, for
            // example when the row is collapsed with lineCount 3, or when it is already expanded.
            if (isExpanded || content.lineCount <= COLLAPSED_LINES) postView.get()?.clickDetail(post, itemView)
            else postView.get()?.clickExpand(post)
        }
        image?.let { imageView ->
            val url = post.message.images?.firstOrNull()
            imageView.isVisible = url != null
            if (url != null) {
                // Only the first image is used, with the remote url preferred and the local file
                // path as fallback; the tap passes the same choice to clickPhoto.
                requestManager.load(url.url ?: url.filePath).into(imageView)
                imageView.setOnClickListener { view ->
                    url.url?.let { postView.get()?.clickPhoto(it, view) } ?: postView.get()?.clickPhoto(url.filePath, view)
                }
            }
        }
        // Each footer label is a fixed word followed by the count. isSelected marks whether the
        // member has liked the post.
        likeCount.text = "讚 ${post.footer.likeCount}"
        likeCount.isSelected = post.footer.isLiked
        likeCount.setOnClickListener { postView.get()?.likePost(post) }
        replyCount.text = "回覆 ${post.footer.replyCount}"
        replyCount.setOnClickListener { postView.get()?.clickToDiscuss(post, itemView) }
        bookmark.setImageResource(
            if (post.footer.isBookmarked) R.drawable.community_ic_post_bookmark else R.drawable.community_ic_post_non_bookmark
        )
        bookmark.setOnClickListener { postView.get()?.clickBookmark(post) }
        share.setOnClickListener { postView.get()?.sharePost(post) }
        // Pinned posts (isAnnouncement) send the more action to the announcement view and other
        // posts send it to the post view; both calls pass true as the second argument.
        more.setOnClickListener {
            if (post.isAnnouncement) announcementView.get()?.clickAnnouncementMoreAction(post, true)
            else postView.get()?.clickMoreAction(post, true)
        }
        // A tap anywhere on the row outside the views that have their own listeners opens the
        // detail.
        itemView.setOnClickListener { postView.get()?.clickDetail(post, itemView) }
    }

    companion object {
        /**
         * The line cap for a collapsed post, which is also the threshold the content tap checks.
         */
        const val COLLAPSED_LINES = 5
    }
}
