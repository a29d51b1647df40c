/*
 * RecyclerView adapter for the forum list. Items arrive through ListAdapter's submitList and are
 * diffed by article id or stock id. Each item picks a view type from its kind, shifted by a fixed
 * offset while tags are on, and the matching holder is created and bound. Holder events come back
 * with a position, which the adapter turns into the item before passing it to the outside
 * listener.
 */
package com.privovio.discussblock.view.list

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.privovio.discussblock.model.usecase.forum.Article
import com.privovio.discussblock.view.list.viewholder.ForumListEvent
import com.privovio.discussblock.view.list.viewholder.ForumListViewHolder
import com.privovio.discussblock.view.list.viewholder.QuestionArticleViewHolder
import com.privovio.discussblock.view.list.viewholder.RegularArticleViewHolder
import com.privovio.discussblock.view.list.viewholder.RelatedStockViewHolder
import com.privovio.discussblock.view.list.viewholder.RetweetViewHolder
import com.privovio.discussblock.view.list.viewholder.TaggedQuestionArticleViewHolder
import com.privovio.discussblock.view.list.viewholder.TaggedRegularArticleViewHolder
import com.privovio.discussblock.view.list.viewholder.TaggedRetweetViewHolder

/**
 * The forum list: articles (with their stock tags when [isTagged]) and the related stocks row.
 */
internal class ForumListAdapter(
    private var isTagged: Boolean,
    private val forumListEventListener: ForumListEventListener?
) : ListAdapter<ForumListItem, ForumListViewHolder>(ForumListItemCallback()) {

    private val viewHolderEventListener = object : ForumListViewHolder.ForumListEventListener {
        override fun onEvent(event: ForumListEvent, position: Int) {
            // Drops events whose position is no longer in the list, e.g. -1 for a holder whose
            // item was removed, so getItem is never called out of range.
            if (position in 0 until itemCount) {
                forumListEventListener?.onEvent(event, getItem(position))
            }
        }
    }

    /**
     * Shows or hides the stock tags of the articles.
     */
    fun setTagged(isTagged: Boolean) {
        if (this.isTagged != isTagged) {
            this.isTagged = isTagged
            // Every row's view type depends on the flag, so all rows are rebound instead of
            // diffed; the equality check skips this when nothing changes.
            notifyDataSetChanged()
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // The related-stock row returns early, so it never gets the offset and uses one holder in
        // both modes.
        val type = when (item) {
            is ForumListItem.RelatedStock -> return VIEW_TYPE_RELATED_STOCK
            is ForumListItem.Article -> when (item.article) {
                is Article.Question -> VIEW_TYPE_QUESTION
                is Article.Retweet -> VIEW_TYPE_RETWEET
                else -> VIEW_TYPE_REGULAR
            }
        }
        // E.g. a question while tagged gives 2 + 100 = 102, which onCreateViewHolder maps to the
        // tagged question holder.
        return if (isTagged) type + TAGGED_OFFSET else type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ForumListViewHolder {
        return when (viewType) {
            VIEW_TYPE_REGULAR -> RegularArticleViewHolder(parent)
            VIEW_TYPE_QUESTION -> QuestionArticleViewHolder(parent)
            VIEW_TYPE_RETWEET -> RetweetViewHolder(parent)
            VIEW_TYPE_REGULAR + TAGGED_OFFSET -> TaggedRegularArticleViewHolder(parent)
            VIEW_TYPE_QUESTION + TAGGED_OFFSET -> TaggedQuestionArticleViewHolder(parent)
            VIEW_TYPE_RETWEET + TAGGED_OFFSET -> TaggedRetweetViewHolder(parent)
            VIEW_TYPE_RELATED_STOCK -> RelatedStockViewHolder(parent)
            else -> error("unknown viewType: $viewType")
        }
    }

    override fun onBindViewHolder(holder: ForumListViewHolder, position: Int) {
        // Every holder gets the same adapter-level listener, which reports events by position.
        holder.bind(getItem(position), viewHolderEventListener)
    }

    override fun onViewRecycled(holder: ForumListViewHolder) {
        holder.recycle()
    }

    private class ForumListItemCallback : DiffUtil.ItemCallback<ForumListItem>() {
        override fun areItemsTheSame(oldItem: ForumListItem, newItem: ForumListItem): Boolean {
            // Items of different kinds are never the same item, so a change of kind shows as a
            // removal plus an insertion.
            return when {
                oldItem is ForumListItem.Article && newItem is ForumListItem.Article ->
                    oldItem.article.articleId == newItem.article.articleId
                oldItem is ForumListItem.RelatedStock && newItem is ForumListItem.RelatedStock ->
                    oldItem.stockId == newItem.stockId
                else -> false
            }
        }

        override fun areContentsTheSame(oldItem: ForumListItem, newItem: ForumListItem): Boolean {
            // Relies on ForumListItem equality, so any changed field rebinds the row.
            return oldItem == newItem
        }
    }

    private companion object {
        const val VIEW_TYPE_REGULAR = 1
        const val VIEW_TYPE_QUESTION = 2
        const val VIEW_TYPE_RETWEET = 3
        const val VIEW_TYPE_RELATED_STOCK = 4
        const val TAGGED_OFFSET = 100
    }
}
