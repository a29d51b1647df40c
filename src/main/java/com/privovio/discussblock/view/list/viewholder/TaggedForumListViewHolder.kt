/*
 * Base class for article view holders that show an article's stock tags in a RecyclerView built in
 * code. A subclass passes a container to initTagRecyclerView, which clears it and adds a new
 * RecyclerView backed by the shared TagAdapter. bindTag then submits the article's stockTags to
 * that adapter. Tag taps of type ViewStock become ForumListEvent.ViewStock carrying the tag's
 * commKey and commName, and every other TagEvent is ignored. initTagRecyclerView must run before
 * tags can appear.
 */
package com.privovio.discussblock.view.list.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.privovio.discussblock.model.usecase.forum.Article
import com.privovio.discussblock.model.usecase.forum.MentionTag
import com.privovio.discussblock.view.list.viewholder.ForumListEvent.ViewStock
import com.privovio.discussblock.view.tag.TagAdapter
import com.privovio.discussblock.view.tag.TagEvent
import com.privovio.discussblock.view.tag.setTagRecyclerView

abstract class TaggedForumListViewHolder(
    itemView: View
) : ArticleViewHolder(itemView) {

    /**
     * Built lazily on first use, so bindTag and createTagRecyclerView share one adapter instance
     * per holder.
     */
    private val tagAdapter: TagAdapter by lazy {
        TagAdapter { event: TagEvent, mentionTag: MentionTag ->
            when (event) {
                TagEvent.ViewStock -> sendForumListEvent(
                    event = ViewStock(
                        commKey = mentionTag.commKey,
                        commName = mentionTag.commName
                    )
                )
                else -> {}
            }
        }
    }

    /**
     * 文章標籤區 RecyclerView
     */
    private lateinit var tagRecyclerView: RecyclerView

    fun bindTag(item: Article) {
        tagAdapter.submitList(item.stockTags)
    }

    /**
     * viewGroup: 帖子內放置TagRecyclerView的區域
     */
    protected fun initTagRecyclerView(viewGroup: ViewGroup) {
        // Clearing first means a repeat call swaps in one new RecyclerView instead of stacking
        // several; each new view reuses the same tagAdapter.
        viewGroup.removeAllViews()
        val context = viewGroup.context
        tagRecyclerView = createTagRecyclerView(context)
        viewGroup.addView(tagRecyclerView)
    }

    private fun createTagRecyclerView(context: Context): RecyclerView {
        val recyclerView = RecyclerView(context)
        // The shared tag list configuration is applied before the adapter is attached.
        recyclerView.setTagRecyclerView()
        recyclerView.adapter = tagAdapter
        return recyclerView
    }
}
