/*
 * Sends the group position of one web event as a single parameter keyed at.
 */
package com.privovio.chipkstockholder.view.web.analytics.param

import com.privovio.chipkstockholder.view.web.analytics.AppEventParam

/**
 * 「網頁事件:個股籌碼-跳轉編輯自選股」
 */
data class ToEditGroupParam(
    val atGroup: Int
) : AppEventParam {
    /**
     * Int 3 becomes "3" under at.
     */
    override fun pairs(): List<Pair<String, String>> = listOf(
        PARAM_AT to atGroup.toString()
    )

    companion object {
        private const val PARAM_AT = "at"
    }
}
