/*
 * Builds the parameters of one web event that ties a stock key to a news id, both sent as strings.
 */
package com.privovio.chipkstockholder.view.web.analytics.param

import com.privovio.chipkstockholder.view.web.analytics.AppEventParam

/**
 * 「網頁事件:個股籌碼-個股訊息-點單篇單檔」
 */
data class StockNewsArticleParam(
    val commKey: String,
    val newsId: Long
) : AppEventParam {
    /**
     * commKey comes first, then newsId as decimal text.
     */
    override fun pairs(): List<Pair<String, String>> = listOf(
        PARAM_COMM_KEY to commKey,
        PARAM_NEWS_ID to newsId.toString()
    )

    companion object {
        private const val PARAM_COMM_KEY = "commKey"
        private const val PARAM_NEWS_ID = "newsId"
    }
}
