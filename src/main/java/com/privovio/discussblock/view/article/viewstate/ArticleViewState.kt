package com.privovio.discussblock.view.article.viewstate

import com.privovio.discussblock.model.vo.WorkingState
import com.privovio.discussblock.view.article.viewitem.ArticleListItem

/**
 * What the article screen shows.
 */
data class ArticleViewState(
    val workingState: WorkingState = WorkingState.Pending,
    val articleList: List<ArticleListItem> = emptyList(),
    /** The row to scroll to once shown, e.g. the reply just sent; null for none. */
    val scrollIndex: Int? = null,
    val selectedImagePath: String = "",
    val isNeedAppRating: Boolean = false
)
