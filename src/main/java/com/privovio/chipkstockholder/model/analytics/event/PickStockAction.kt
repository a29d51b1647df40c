/*
 * Models stock-picking analytics events as a sealed AppEvent hierarchy in which each case supplies
 * an event name and, where it overrides them, key-value params. Sort combines its page with the
 * SortParam's pairs. The two MainTab objects share one name and differ only in "which". Tab and
 * Slide hold a page and append fixed PageParam pairs.
 */
package com.privovio.chipkstockholder.model.analytics.event

import com.privovio.chipkstockholder.model.analytics.AppEvent
import com.privovio.chipkstockholder.model.analytics.param.PageParam
import com.privovio.chipkstockholder.model.analytics.param.SortParam

sealed class PickStockAction : AppEvent {
    //Sort事件
    data class Sort(override val name: String = "PCK_Field_clicked",
                    val page: String,
                    val param: SortParam
    ): PickStockAction() {
        /**
         * The "page" pair always comes first, then whatever SortParam.pairs() yields, e.g. page
         * "X" gives [("page","X"), ...sort pairs].
         */
        override val params: List<Pair<String, String>> get() {
            return listOf(
                "page" to page
            ) + param.pairs()
        }
    }
    //籌碼面長短多頭空頭規則
    object ChipsDescription : PickStockAction() {
        override val name: String = "PCK_ChipsDescription_clicked"
    }

    //首頁主頁籤切換
    sealed class MainTab : PickStockAction(){
        object LongType : MainTab(){
            /**
             * Both MainTab objects report this same name, so only the "which" param tells long
             * from short.
             */
            override val name: String = "PCK_LongShortTab_changed"
            override val params: List<Pair<String, String>> get() {
                return listOf(
                    "which" to "LongTab"
                )
            }
        }
        object ShortType : MainTab(){
            override val name: String = "PCK_LongShortTab_changed"
            override val params: List<Pair<String, String>> get() {
                return listOf(
                    "which" to "ShortTab"
                )
            }
        }

        companion object
    }

    //分類頁簽切換
    sealed class Tab(open val page: String) : PickStockAction(){
        /**
         * Tab and Slide subclasses use the same default names, so the appended PageParam pairs are
         * what separate a tab click from a slide.
         */
        data class LongType(override val name: String = "PCK_PickStocksLong_changed",
                            override val page: String
        ) : Tab(page)
        data class ShortType(override val name: String = "PCK_PickStocksShort_changed",
                             override val page: String
        ) : Tab(page)

        /**
         * Defined once on the parent so both subclasses share it, reading the page each subclass
         * overrides.
         */
        override val params: List<Pair<String, String>> get() {
            return listOf(
                "which" to page
            ) + PageParam.ClickTab.pairs()
        }
    }

    //列表上下滑動
    sealed class Slide(open val page: String): PickStockAction(){
        data class LongType(override val name: String  = "PCK_PickStocksLong_changed",
                            override val page: String
        ) : Slide(page)
        data class ShortType(override val name: String = "PCK_PickStocksShort_changed",
                             override val page: String
        ) : Slide(page)

        /**
         * Same shape as Tab.params but appends PageParam.SlidePage pairs instead.
         */
        override val params: List<Pair<String, String>> get() {
            return listOf(
                "which" to page
            ) + PageParam.SlidePage.pairs()
        }
    }

    companion object
}
