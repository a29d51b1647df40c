/*
 * Shows the header row above the replies, with a single text view for the reply count.
 */
package com.privovio.discussblock.view.article.viewholder

import android.view.ViewGroup
import com.privovio.discussblock.R
import com.privovio.discussblock.databinding.ItemArticleReplyHeaderBinding
import com.privovio.discussblock.extension.inflate
import com.privovio.discussblock.view.article.viewitem.ArticleListItem
import com.privovio.discussblock.view.article.viewitem.ReplyHeader

internal class ReplyHeaderViewHolder(viewGroup: ViewGroup) : ArticleViewHolder(
    viewGroup.inflate(layoutRes = R.layout.item_article_reply_header)
) {
    private val binding = ItemArticleReplyHeaderBinding.bind(itemView)

    /**
     * Only a ReplyHeader is bound. replyCount is passed as the format argument of
     * R.string.reply_count through the item view's context, so the string resource supplies the
     * wording.
     */
    override fun bind(articleItem: ArticleListItem) {
        (articleItem as? ReplyHeader)?.run {
            binding.replyCountTextView.text = itemView.context.getString(
                R.string.reply_count,
                replyCount
            )
        }
    }
}
