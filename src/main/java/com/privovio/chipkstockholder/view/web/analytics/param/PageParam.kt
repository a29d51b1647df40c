/*
 * Models how a page turn happened as one of two singleton cases, each sending one by pair.
 */
package com.privovio.chipkstockholder.view.web.analytics.param

import com.privovio.chipkstockholder.view.web.analytics.AppEventParam

/**
 * 「網頁事件:個股籌碼-翻頁」
 */
sealed class PageParam : AppEventParam {
    /**
     * Both cases share the key by, so only the value string tells them apart.
     */
    object ClickTab : PageParam() {
        override fun pairs(): List<Pair<String, String>> = listOf(PARAM_BY to VALUE_CLICK_TAB)
    }

    object SlidePage : PageParam() {
        override fun pairs(): List<Pair<String, String>> = listOf(PARAM_BY to VALUE_SLIDE_PAGE)
    }

    companion object {
        private const val PARAM_BY = "by"
        private const val VALUE_CLICK_TAB = "ClickTab"
        private const val VALUE_SLIDE_PAGE = "SlidePage"
    }
}
