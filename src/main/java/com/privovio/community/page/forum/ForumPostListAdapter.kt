/*
 * Flattens a ForumPage into one list of rows and shows it. updatePage builds the header rows,
 * records where they end, appends the posts and redraws everything. Each row object picks the view
 * type, and the view type picks the layout and holder. Binding sends taps back through weak
 * references to the screen, and a tap does nothing once the screen is gone.
 */
package com.privovio.community.page.forum

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.privovio.community.model.forum.IForumAnnouncementView
import com.privovio.community.model.forum.IForumPostView
import com.privovio.community.model.forum.IForumPromotionView
import com.privovio.community.page.forum.postviewholder.ForumPostVideoViewHolder
import com.privovio.community.page.forum.postviewholder.ForumPostViewHolder
import com.privovio.community.style.forum.CommunityForumStyle
import com.privovio.community.variable.ForumPageSelect
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.post.message.PostMessage
import com.privovio.integration.R
import java.lang.ref.WeakReference

/**
 * The club forum list: the write-a-post row, then (when the page shows them) the pinned posts under a row
 * that folds them, then the posts, whose text spans [dividerWidth]. [headerOffset] is the index of the last row
 * before the posts.
 */
class ForumPostListAdapter(
    private val dividerWidth: Int,
    private val forumPostView: WeakReference<out IForumPostView>,
    private val forumPromotionView: WeakReference<out IForumPromotionView>,
    private val forumStyle: CommunityForumStyle,
    private val requestManager: RequestManager,
    private val pageSelect: ForumPageSelect,
    private val forumAnnouncementView: WeakReference<out IForumAnnouncementView>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Marker for the write-a-post row, which is always first.
     */
    private object WritePost

    /**
     * The fold row's state: how many pinned posts exist, and whether they are listed below it. The
     * count shows even while they are folded.
     */
    private data class AnnouncementFold(val count: Int, val isShow: Boolean)

    private var items: List<Any> = listOf(WritePost)

    private var expandedIds: Set<Long> = emptySet()

    /**
     * Index of the last header row, so the first post is at headerOffset + 1. With two pinned
     * posts shown, the headers are write, fold and two posts, giving 3. Folded gives 1, and no
     * pinned posts gives 0.
     */
    var headerOffset: Int = 0
        private set

    fun updatePage(page: ForumPage) {
        val headers = mutableListOf<Any>(WritePost)
        // The fold row appears only when this page kind allows announcements and at least one
        // exists. Folding drops the pinned posts but keeps the fold row.
        if (pageSelect.isShowPostAnnouncement && page.announcements.isNotEmpty()) {
            headers += AnnouncementFold(page.announcements.size, page.isShowAnnouncement)
            if (page.isShowAnnouncement) headers.addAll(page.announcements)
        }
        headerOffset = headers.size - 1
        items = headers + page.posts
        expandedIds = page.expandedIds
        notifyDataSetChanged()
    }

    fun getItem(index: Int): Any? = items.getOrNull(index)

    fun isIndexAvailable(index: Int): Boolean = index in items.indices

    override fun getItemCount(): Int = items.size

    /**
     * A post whose message type is Video gets the video layout, and any other post gets the text
     * layout.
     */
    override fun getItemViewType(position: Int): Int = when (val item = items[position]) {
        WritePost -> TYPE_WRITE
        is AnnouncementFold -> TYPE_FOLD
        is ForumPost -> if (item.message.type == PostMessage.Type.Video) TYPE_VIDEO else TYPE_POST
        else -> error("unknown row $item")
    }

    /**
     * Header rows use plain anonymous holders. Each row whose layout has content_text_view has
     * that text capped at dividerWidth.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_WRITE -> object : RecyclerView.ViewHolder(
                inflater.inflate(R.layout.community_layout_forum_page_header_container, parent, false)
            ) {}
            TYPE_FOLD -> object : RecyclerView.ViewHolder(
                inflater.inflate(R.layout.community_layout_forum_folder_head, parent, false)
            ) {}
            TYPE_VIDEO -> ForumPostVideoViewHolder(
                inflater.inflate(R.layout.community_layout_forum_post_video, parent, false),
                forumStyle, requestManager, forumPostView, forumAnnouncementView
            )
            else -> ForumPostViewHolder(
                inflater.inflate(R.layout.community_layout_forum_post_text, parent, false),
                forumStyle, requestManager, forumPostView, forumAnnouncementView
            )
        }.also { holder -> holder.itemView.findViewById<TextView>(R.id.content_text_view)?.maxWidth = dividerWidth }
    }

    /**
     * Post rows are bound with whether their id is in the page's expanded set.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            WritePost -> holder.itemView.setOnClickListener { forumPromotionView.get()?.clickNewPost() }
            is AnnouncementFold -> {
                holder.itemView.findViewById<TextView>(R.id.folder_head_title_textView).text = "公告 (${item.count})"
                // The arrow is turned 180° while the pinned posts are listed.
                holder.itemView.findViewById<View>(R.id.folder_head_fold_state_imageView).rotation = if (item.isShow) 180f else 0f
                // A tap asks for the opposite state. The rows change only when a new page comes
                // through updatePage.
                holder.itemView.setOnClickListener { view ->
                    forumAnnouncementView.get()?.clickFoldButton(view, !item.isShow)
                }
            }
            is ForumPost -> (holder as ForumPostViewHolder).bind(item, item.id in expandedIds)
        }
    }

    private companion object {
        const val TYPE_WRITE = 0
        const val TYPE_FOLD = 1
        const val TYPE_POST = 2
        const val TYPE_VIDEO = 3
    }
}
