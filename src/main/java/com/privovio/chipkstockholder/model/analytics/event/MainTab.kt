/*
 * Defines one click event for each main tab as a singleton AppEvent subclass whose name has the
 * TAB_ prefix. The sealed base lets a when over MainTab cover every tab.
 */
package com.privovio.chipkstockholder.model.analytics.event

import com.privovio.chipkstockholder.model.analytics.AppEvent

sealed class MainTab : AppEvent {

    /**
     * Event Name: TAB_TabPickStocks_clicked
     */
    object PickStock : MainTab() {
        override val name: String = "TAB_TabPickStocks_clicked"
    }

    /**
     * Event Name: TAB_TabSearch_clicked
     */
    object Search : MainTab() {
        override val name: String = "TAB_TabSearch_clicked"
    }

    /**
     * Event Name: TAB_TabStocksWatchlist_clicked
     */
    object CustomGroup : MainTab() {
        /**
         * The object is named CustomGroup, but the logged string refers to the stocks watchlist,
         * so searching the code by event name will not find this class name.
         */
        override val name: String = "TAB_TabStocksWatchlist_clicked"
    }

    /**
     * Event Name: TAB_TabNews_clicked
     */
    object News : MainTab() {
        override val name: String = "TAB_TabNews_clicked"
    }

    /**
     * Event Name: TAB_TabMore_clicked
     */
    object More : MainTab() {
        override val name: String = "TAB_TabMore_clicked"
    }
}
