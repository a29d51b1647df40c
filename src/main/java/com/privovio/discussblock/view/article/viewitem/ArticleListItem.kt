package com.privovio.discussblock.view.article.viewitem

/**
 * A row of the article screen.
 */
interface ArticleListItem {
    val viewType: ArticleViewType

    /** Stable id of the row: the article id for an article. */
    val id: Long
}
