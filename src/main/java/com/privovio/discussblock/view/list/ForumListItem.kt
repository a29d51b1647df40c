package com.privovio.discussblock.view.list

import com.privovio.discussblock.model.vo.Stock

/**
 * A row of the forum list.
 */
sealed class ForumListItem {

    data class Article(
        val article: com.privovio.discussblock.model.usecase.forum.Article
    ) : ForumListItem()

    /**
     * The stocks related to the stock whose forum is shown.
     */
    data class RelatedStock(
        val stockId: String,
        val stockName: String,
        val relatedStocks: List<Stock>
    ) : ForumListItem() {
        companion object {
            /** No related stocks (none asked for, or none found). */
            val NONE: RelatedStock by lazy { RelatedStock("", "", emptyList()) }
        }
    }
}
