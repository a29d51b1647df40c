/*
 * Reports a single news id as the only parameter of one web event, written under the key newsId.
 */
package com.privovio.chipkstockholder.view.web.analytics.param

import com.privovio.chipkstockholder.view.web.analytics.AppEventParam

/**
 * 「網頁事件:個股籌碼-個股訊息-點單篇個股」
 */
data class NewsArticleParam(
    val newsId: Long
) : AppEventParam {
    /**
     * Id 1024 becomes "1024".
     */
    override fun pairs(): List<Pair<String, String>> = listOf(
        PARAM_NEWS_ID to newsId.toString()
    )

    companion object {
        private const val PARAM_NEWS_ID = "newsId"
    }
}
