/*
 * Tells analytics how a page change happened, either a tab tap or a manual swipe, and each case
 * gives one "by" pair.
 */
package com.privovio.chipkstockholder.model.analytics.param

import com.privovio.chipkstockholder.model.analytics.AppEventParam

/**
 * Sealed, so these two objects are the only page-change sources and each is a single shared
 * instance.
 */
sealed class PageParam : AppEventParam {
    /**
     * 點擊 TAB
     */
    object ClickTab : PageParam() {
        override fun pairs(): List<Pair<String, String>> = listOf(
            "by" to "ClickTab"
        )
    }
    /**
     * 手動滑動頁面
     */
    object SlidePage : PageParam() {
        override fun pairs(): List<Pair<String, String>> = listOf(
            "by" to "SlidePage"
        )
    }

    companion object
}
