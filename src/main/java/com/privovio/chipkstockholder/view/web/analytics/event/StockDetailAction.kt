/*
 * Defines the stock detail page's analytics events as a sealed hierarchy of AppEvent variants,
 * each tied to a stock through commKey. Every variant returns a name from the companion constants
 * and a params list that ends with the CommKeyParam(commKey) pairs. Slide and Tab reuse the same
 * six names and differ only in the page param they put first.
 */
package com.privovio.chipkstockholder.view.web.analytics.event

import com.privovio.chipkstockholder.view.web.analytics.AppEvent
import com.privovio.chipkstockholder.view.web.analytics.param.CommKeyParam
import com.privovio.chipkstockholder.view.web.analytics.param.FromParam
import com.privovio.chipkstockholder.view.web.analytics.param.PageParam

/**
 * Each subclass overrides commKey in its own constructor, so the key takes part in that data
 * class's equals and hashCode.
 */
sealed class StockDetailAction private constructor(
    open val commKey: String
) : AppEvent {

    /**
     * Here name is a constructor parameter defaulting to EVENT_LEAVE, so a caller may pass a
     * different name. The FromParam pairs come before the commKey pair.
     */
    data class Leave(
        override val name: String = EVENT_LEAVE,
        override val commKey: String,
        val param: FromParam
    ) : StockDetailAction(commKey) {

        override val params: List<Pair<String, String>>
            get() = param.pairs() + CommKeyParam(commKey).pairs()
    }

    /**
     * Despite the class name, the default name is EVENT_REACH. Its params are built exactly as in
     * Leave, so the two differ only by name.
     */
    data class From(
        override val name: String = EVENT_REACH,
        override val commKey: String,
        val param: FromParam
    ) : StockDetailAction(commKey) {

        override val params: List<Pair<String, String>>
            get() = param.pairs() + CommKeyParam(commKey).pairs()
    }

    //切換股票
    data class Change(override val commKey: String) : StockDetailAction(commKey) {

        /**
         * The name is a getter, not a parameter, so every Change reports EVENT_CHANGE_STOCK.
         */
        override val name: String
            get() = EVENT_CHANGE_STOCK

        /**
         * Only the commKey pair is sent, with no from or page param.
         */
        override val params: List<Pair<String, String>>
            get() = CommKeyParam(commKey).pairs()
    }

    /**
     * The Slide variants override only name. The params getter below serves all six.
     */
    sealed class Slide private constructor(
        open override val commKey: String
    ) : StockDetailAction(commKey) {
        data class Forum(override val commKey: String) : Slide(commKey) {

            override val name: String
                get() = EVENT_FORUM
        }

        data class News(override val commKey: String) : Slide(commKey) {

            override val name: String
                get() = EVENT_NEWS
        }

        data class BaseInformation(override val commKey: String) : Slide(commKey) {

            override val name: String
                get() = EVENT_INFORMATION
        }

        data class LegalPerson(override val commKey: String) : Slide(commKey) {

            override val name: String
                get() = EVENT_LEGAL_PERSON
        }

        data class StockHolder(override val commKey: String) : Slide(commKey) {

            override val name: String
                get() = EVENT_STOCK_HOLDER
        }

        data class Trend(override val commKey: String) : Slide(commKey) {

            override val name: String
                get() = EVENT_TREND
        }

        /**
         * For example, Slide.News("2330") yields the PageParam.SlidePage pairs, then the pairs
         * from CommKeyParam("2330").
         */
        override val params: List<Pair<String, String>>
            get() = PageParam.SlidePage.pairs() + CommKeyParam(commKey).pairs()

    }

    /**
     * Tab has the same six variants and names as Slide.
     */
    sealed class Tab private constructor(
        open override val commKey: String
    ) : StockDetailAction(commKey) {
        data class Forum(override val commKey: String) : Tab(commKey) {

            override val name: String
                get() = EVENT_FORUM
        }

        data class News(override val commKey: String) : Tab(commKey) {

            override val name: String
                get() = EVENT_NEWS
        }

        data class BaseInformation(override val commKey: String) : Tab(commKey) {

            override val name: String
                get() = EVENT_INFORMATION
        }

        data class LegalPerson(override val commKey: String) : Tab(commKey) {

            override val name: String
                get() = EVENT_LEGAL_PERSON
        }

        data class StockHolder(override val commKey: String) : Tab(commKey) {

            override val name: String
                get() = EVENT_STOCK_HOLDER
        }

        data class Trend(override val commKey: String) : Tab(commKey) {

            override val name: String
                get() = EVENT_TREND
        }

        /**
         * This differs from Slide only by prepending PageParam.ClickTab. That page param is the
         * only way to tell a tab click from a slide with the same name.
         */
        override val params: List<Pair<String, String>>
            get() = PageParam.ClickTab.pairs() + CommKeyParam(commKey).pairs()

    }

    /**
     * The constants are private, so outside code gets these strings only through each event's
     * name.
     */
    companion object {
        private const val EVENT_REACH = "STK_StocksPage_reached"
        private const val EVENT_LEAVE = "STK_StockPage_leaved"
        private const val EVENT_CHANGE_STOCK = "STK_StockSwitchButton_clicked"

        /**
         * The six names below are shared by the Slide and Tab variants.
         */
        private const val EVENT_NEWS = "STK_News_reached"
        private const val EVENT_TREND = "STK_PriceChart_reached"
        private const val EVENT_STOCK_HOLDER = "STK_MajorShareholder_reached"
        private const val EVENT_LEGAL_PERSON = "STK_LegalPerson_reached"
        private const val EVENT_FORUM = "STK_Forum_reached"
        private const val EVENT_INFORMATION = "STK_Information_reached"

    }


}
