/*
 * Builds the search page's analytics events: each function returns a new CustomGroupLogger.Event
 * with a fixed name starting "Search_" and no parameters, ready for CustomGroupLogger.onEvent,
 * which hands it to each registered listener. @JvmStatic lets Java call them as Search.pageIn()
 * rather than through INSTANCE.
 */
package com.privovio.cunstomgroup.logevent.search

import com.privovio.cunstomgroup.model.analytics.CustomGroupLogger

/**
 * Events of the search page.
 */
object Search {
    @JvmStatic
    fun pageIn() = CustomGroupLogger.Event("Search_PageIn")

    @JvmStatic
    fun clickSearchStock() = CustomGroupLogger.Event("Search_ClickSearchStock")

    @JvmStatic
    fun clickHistoryStock() = CustomGroupLogger.Event("Search_ClickHistoryStock")

    @JvmStatic
    fun clickPopularStock() = CustomGroupLogger.Event("Search_ClickPopularStock")

    @JvmStatic
    fun clickClearHistory() = CustomGroupLogger.Event("Search_ClickClearHistory")

    /**
     * Each add action has two names, FromSearch and FromHistory, to tell apart where the stock was
     * picked.
     */
    @JvmStatic
    fun clickAddStockFromSearch() = CustomGroupLogger.Event("Search_ClickAddStockFromSearch")

    @JvmStatic
    fun clickAddStockFromHistory() = CustomGroupLogger.Event("Search_ClickAddStockFromHistory")

    @JvmStatic
    fun addStockSuccessFromSearch() = CustomGroupLogger.Event("Search_AddStockSuccessFromSearch")

    @JvmStatic
    fun addStockSuccessFromHistory() = CustomGroupLogger.Event("Search_AddStockSuccessFromHistory")
}
