/*
 * Each row kind carries the int used as its RecyclerView view type; fromInt turns that int back
 * into the kind, and createViewHolder builds the holder for it.
 */
package com.privovio.discussblock.view.article.viewitem

import android.view.ViewGroup
import com.privovio.discussblock.view.article.viewholder.ArticleViewHolder
import com.privovio.discussblock.view.article.viewholder.EmptyReplyViewHolder
import com.privovio.discussblock.view.article.viewholder.MainArticleViewHolder
import com.privovio.discussblock.view.article.viewholder.ReplyArticleViewHolder
import com.privovio.discussblock.view.article.viewholder.ReplyHeaderViewHolder

/**
 * The kinds of row of the article screen, with the view holder of each.
 */
enum class ArticleViewType(val value: Int) {
    Main(0),
    ReplyHeader(1),
    Reply(2),
    EmptyReply(3);

    /**
     * The when covers all four kinds, so adding a kind fails to compile until its holder is added
     * here.
     */
    internal fun createViewHolder(parent: ViewGroup): ArticleViewHolder = when (this) {
        Main -> MainArticleViewHolder(parent)
        ReplyHeader -> ReplyHeaderViewHolder(parent)
        Reply -> ReplyArticleViewHolder(parent)
        EmptyReply -> EmptyReplyViewHolder(parent)
    }

    companion object {
        /**
         * Any int outside 0..3 throws rather than falling back to a default kind.
         */
        fun fromInt(value: Int): ArticleViewType =
            values().firstOrNull { it.value == value } ?: throw IllegalArgumentException("Unknown view type $value")
    }
}
