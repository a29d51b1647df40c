/*
 * Turns one web event's data into string pairs, keeping commKey as given and writing limit as
 * decimal text.
 */
package com.privovio.chipkstockholder.view.web.analytics.param

import com.privovio.chipkstockholder.view.web.analytics.AppEventParam

/**
 * 「網頁事件:個股籌碼-持股部位設定」
 */
data class HeldSetParam(
    val commKey: String,
    val limit: Int
) : AppEventParam {
    /**
     * Example: limit 500 becomes "500".
     */
    override fun pairs(): List<Pair<String, String>> = listOf(
        PARAM_COMM_KEY to commKey,
        PARAM_LIMIT to limit.toString()
    )

    companion object {
        private const val PARAM_COMM_KEY = "commKey"
        private const val PARAM_LIMIT = "limit"
    }
}
