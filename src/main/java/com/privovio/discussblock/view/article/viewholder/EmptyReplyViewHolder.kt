/*
 * Shows the fixed item_empty_reply layout; it displays no item data, so bind ignores the item and
 * the holder sends no events.
 */
package com.privovio.discussblock.view.article.viewholder

import android.view.ViewGroup
import com.privovio.discussblock.R
import com.privovio.discussblock.extension.inflate
import com.privovio.discussblock.view.article.viewitem.ArticleListItem

internal class EmptyReplyViewHolder(viewGroup: ViewGroup) :
    ArticleViewHolder(itemView = viewGroup.inflate(R.layout.item_empty_reply)) {
    override fun bind(articleItem: ArticleListItem) {
        // nothing to do
    }
}
