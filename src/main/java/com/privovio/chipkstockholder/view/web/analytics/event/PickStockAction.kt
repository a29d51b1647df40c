/*
 * Defines the analytics events for the stock-picking screen as a sealed AppEvent hierarchy, each
 * giving an event name and a list of key/value params. Slide and Tab tie a long or short event
 * name to a "which" param holding the page; MainTab reports switching between the long and short
 * tabs; Sort reports a field click. Params are getters, so each read builds a fresh list, with the
 * local pair first and any shared pairs after it.
 */
package com.privovio.chipkstockholder.view.web.analytics.event

import com.privovio.chipkstockholder.view.web.analytics.AppEvent
import com.privovio.chipkstockholder.view.web.analytics.param.PageParam
import com.privovio.chipkstockholder.view.web.analytics.param.SortParam

sealed class PickStockAction : AppEvent {
    /**
     * Subclasses override page with the same value they pass up, so the getter below reads the
     * same string either way.
     */
    sealed class Slide(open val page: String) : PickStockAction() {
        /**
         * For LongType(page = "p1") this yields [("which", "p1")] followed by the SlidePage pairs,
         * under the name PCK_PickStocksLong_changed.
         */
        override val params: List<Pair<String, String>>
            get() = listOf(
                PARAM_WHICH to page
            ) + PageParam.SlidePage.pairs()


        /**
         * name defaults to the long event, but as a constructor parameter it can be replaced by
         * the caller and takes part in equals.
         */
        data class LongType(
            override val name: String = EVENT_PICK_STOCK_LONG,
            override val page: String
        ): Slide(page)

        data class ShortType(
            override val name: String = EVENT_PICK_STOCK_SHORT,
            override val page: String
        ): Slide(page)
    }

    sealed class Tab(open val page: String): PickStockAction() {
        /**
         * Same shape as Slide, but the trailing pairs come from ClickTab, so a tab click and a
         * slide on the same page differ only in those pairs.
         */
        override val params: List<Pair<String, String>>
            get() = listOf(
                PARAM_WHICH to page
            ) + PageParam.ClickTab.pairs()

        data class LongType(
            override val name: String = EVENT_PICK_STOCK_LONG,
            override val page: String
        ): Tab(page)

        data class ShortType(
            override val name: String = EVENT_PICK_STOCK_SHORT,
            override val page: String
        ): Tab(page)
    }

    /**
     * Both objects report one event name and differ only in the "which" value, LongTab or
     * ShortTab.
     */
    sealed class MainTab : PickStockAction() {
        companion object {
            private const val EVENT_PICK_STOCK_MAIN_TAB = "PCK_LongShortTab_changed"
        }

        object LongType : MainTab() {
            private const val VALUE_LONG_TAB = "LongTab"

            override val params: List<Pair<String, String>>
                get() = listOf(
                    PARAM_WHICH to VALUE_LONG_TAB
                )

            override val name: String
                get() = EVENT_PICK_STOCK_MAIN_TAB
        }

        object ShortType: MainTab() {
            private const val VALUE_SHORT_TAB = "ShortTab"

            override val params: List<Pair<String, String>>
                get() = listOf(
                    PARAM_WHICH to VALUE_SHORT_TAB
                )

            override val name: String
                get() = EVENT_PICK_STOCK_MAIN_TAB
        }
    }

    data class Sort(override val name: String = EVENT_SORT,
                    val page: String,
                    val param: SortParam): PickStockAction() {
        /**
         * Unlike Slide and Tab, the page goes under the "page" key, with the sort pairs after it.
         */
        override val params: List<Pair<String, String>>
            get() = listOf(
                PARAM_PAGE to page
            ) + param.pairs()
    }

    /**
     * Overrides only name, so its params are whatever AppEvent supplies by default.
     */
    object ChipsDescription : PickStockAction() {
        override val name: String
            get() = EVENT_CHIPS_DESCRIPTION
    }

    /**
     * Private to PickStockAction yet visible to every nested class, which is how the nested types
     * reach these names.
     */
    companion object {
        private const val EVENT_PICK_STOCK_LONG = "PCK_PickStocksLong_changed"
        private const val EVENT_PICK_STOCK_SHORT = "PCK_PickStocksShort_changed"
        private const val EVENT_CHIPS_DESCRIPTION = "PCK_ChipsDescription_clicked"
        private const val EVENT_SORT = "PCK_Field_clicked"
        private const val PARAM_PAGE = "page"
        private const val PARAM_WHICH = "which"
    }
}
