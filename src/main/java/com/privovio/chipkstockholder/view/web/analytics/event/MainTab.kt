/*
 * Analytics events for taps on the main screen's tabs: pick stock, search, custom watchlist, news
 * and more. Each tab is a singleton holding its own private event constant, rather than sharing a
 * companion object as the other event classes do.
 */
package com.privovio.chipkstockholder.view.web.analytics.event

import com.privovio.chipkstockholder.view.web.analytics.AppEvent

/**
 * 主畫面的 tab
 */
sealed class MainTab : AppEvent {

    /**
     * 選股
     */
    object PickStock : MainTab() {
        private const val EVENT_PICK_STOCK = "TAB_TabPickStocks_clicked"
        override val name: String
            get() = EVENT_PICK_STOCK
    }

    /**
     * 搜尋
     */
    object Search : MainTab() {
        private const val EVENT_SEARCH = "TAB_TabSearch_clicked"
        override val name: String
            get() = EVENT_SEARCH
    }

    /**
     * 自訂
     */
    object CustomGroup : MainTab() {
        /**
         * The custom group tab reports under a watchlist event name, not a custom-group one.
         */
        private const val EVENT_CUSTOM_GROUP = "TAB_TabStocksWatchlist_clicked"
        override val name: String
            get() = EVENT_CUSTOM_GROUP
    }

    /**
     * 新聞&研究報告
     */
    object News : MainTab() {
        private const val EVENT_NEWS = "TAB_TabNews_clicked"
        override val name: String
            get() = EVENT_NEWS
    }

    /**
     * 更多
     */
    object More : MainTab() {
        private const val EVENT_MORE = "TAB_TabMore_clicked"
        override val name: String
            get() = EVENT_MORE
    }
}
