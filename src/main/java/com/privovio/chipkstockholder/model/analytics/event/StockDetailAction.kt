/*
 * Defines the analytics events for the stock detail screen as a sealed hierarchy of AppEvent
 * types, each giving an event name and a list of key/value params. Params are built by
 * concatenating the pair lists of param objects, always ending with the CommKeyParam pair for the
 * stock. Slide and Tab subclasses reuse the same event names per section, so the two are told
 * apart only by the PageParam pair that their shared params getter puts first.
 */
package com.privovio.chipkstockholder.model.analytics.event

import com.privovio.chipkstockholder.model.analytics.AppEvent
import com.privovio.chipkstockholder.model.analytics.param.CommKeyParam
import com.privovio.chipkstockholder.model.analytics.param.FromParam
import com.privovio.chipkstockholder.model.analytics.param.PageParam

/**
 * Every subclass overrides commKey and passes the same value to this constructor, so the base
 * property and the override always hold one value.
 */
sealed class StockDetailAction(open val commKey: String) : AppEvent {

    /**
     * The name is a constructor parameter with a default, so a caller can replace it; params put
     * the FromParam pairs before the commKey pair.
     */
    data class From(
        override val name: String = "STK_StocksPage_reached",
        override val commKey: String,
        val param: FromParam
    ) : StockDetailAction(commKey) {

        override val params: List<Pair<String, String>>
            get() {
                return param.pairs() + CommKeyParam(commKey).pairs()
            }
    }

    /**
     * Same shape as From; only the default event name differs.
     */
    data class Leave(
        override val name: String = "STK_StockPage_leaved",
        override val commKey: String,
        val param: FromParam
    ) : StockDetailAction(commKey) {

        override val params: List<Pair<String, String>>
            get() {
                return param.pairs() + CommKeyParam(commKey).pairs()
            }
    }

    /**
     * 個股換股按鈕點擊事件
     * @param commKey 目前切換的新股票代號
     */
    data class Change(override val commKey:String) : StockDetailAction(commKey){
        /**
         * Unlike From and Leave, the name is a fixed getter and cannot be set by the caller.
         */
        override val name: String
            get() = "STK_StockSwitchButton_clicked"

        override val params: List<Pair<String, String>>
            get() {
                return CommKeyParam(commKey).pairs()
            }
    }

    /**
     * 滑動股票詳情頁
     */
    sealed class Slide(override val commKey: String) : StockDetailAction(commKey) {

        /**
         * Computed on each access, so it reflects the current commKey; subclasses supply only
         * name. For example, Slide.News(key) yields the SlidePage pairs followed by the commKey
         * pair.
         */
        override val params: List<Pair<String, String>>
        get() {
            val itemName = PageParam.SlidePage
            return itemName.pairs() + CommKeyParam(commKey).pairs()
        }

        /**
         * Same name as Tab.Trend; only the SlidePage pair in params separates them.
         */
        data class Trend(override val commKey: String) : Slide(commKey){
            override val name: String
                get() = "STK_PriceChart_reached"
        }
        data class StockHolder(override val commKey: String) : Slide(commKey) {
            override val name: String
                get() = "STK_MajorShareholder_reached"
        }
        data class LegalPerson(override val commKey: String) : Slide(commKey) {
            override val name: String
                get() = "STK_LegalPerson_reached"
        }
        data class BaseInformation(override val commKey: String) : Slide(commKey) {
            override val name: String
                get() = "STK_Information_reached"
        }
        data class News(override val commKey: String) : Slide(commKey) {
            override val name: String
                get() = "STK_News_reached"
        }
        data class Forum(override val commKey: String) : Slide(commKey) {
            override val name: String
                get() = "STK_Forum_reached"
        }

    }

    /**
     * 點擊股票詳情頁的Tab
     */
    sealed class Tab(override val commKey: String) : StockDetailAction(commKey) {

        /**
         * Mirrors Slide.params with ClickTab in place of SlidePage.
         */
        override val params: List<Pair<String, String>>
            get() {
                val itemName = PageParam.ClickTab
                return itemName.pairs() + CommKeyParam(commKey).pairs()
            }

        data class Trend(override val commKey: String) : Tab(commKey) {
            override val name: String
                get() = "STK_PriceChart_reached"
        }

        data class StockHolder(override val commKey: String) : Tab(commKey) {
            override val name: String
                get() = "STK_MajorShareholder_reached"
        }

        data class LegalPerson(override val commKey: String) : Tab(commKey) {
            override val name: String
                get() = "STK_LegalPerson_reached"
        }

        data class BaseInformation(override val commKey: String) : Tab(commKey) {
            override val name: String
                get() = "STK_Information_reached"
        }

        data class News(override val commKey: String) : Tab(commKey) {
            override val name: String
                get() = "STK_News_reached"
        }

        data class Forum(override val commKey: String) : Tab(commKey) {
            override val name: String
                get() = "STK_Forum_reached"
        }
    }

    /**
     * The empty companion gives StockDetailAction.Companion as a receiver that extension functions
     * can attach to.
     */
    companion object
}
