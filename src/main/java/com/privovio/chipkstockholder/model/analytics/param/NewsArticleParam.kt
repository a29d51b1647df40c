/*
 * Wraps a news article id as an analytics event parameter.
 */
package com.privovio.chipkstockholder.model.analytics.param

import com.privovio.chipkstockholder.model.analytics.AppEventParam

data class NewsArticleParam(
    val newsId: Long
) : AppEventParam {

    /**
     * The Long id is sent as its decimal string.
     */
    override fun pairs(): List<Pair<String, String>> = listOf(
        "newsId" to newsId.toString()
    )

    companion object
}
