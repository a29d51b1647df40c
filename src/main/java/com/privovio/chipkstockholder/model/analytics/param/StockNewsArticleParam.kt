/*
 * Identifies a news article opened for a specific stock, and reports both keys as analytics
 * parameters.
 */
package com.privovio.chipkstockholder.model.analytics.param

import com.privovio.chipkstockholder.model.analytics.AppEventParam

data class StockNewsArticleParam(
    val commKey: String,
    val newsId: Long
) : AppEventParam {

    /**
     * The list holds commKey first, then newsId.
     */
    override fun pairs(): List<Pair<String, String>> = listOf(
        "commKey" to commKey,
        "newsId" to newsId.toString()
    )

    companion object
}
