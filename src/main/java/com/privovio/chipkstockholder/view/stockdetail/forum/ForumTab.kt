/*
 * The two forum tabs, which DetailForumViewModel maps to ForumType.Stock variants.
 */
package com.privovio.chipkstockholder.view.stockdetail.forum

/**
 * 選擇討論區的最新或熱門
 */
enum class ForumTab {
    LATEST,
    POPULAR,
}
