/*
 * Defines the market screen's analytics events as a sealed hierarchy of AppEvent types, each
 * giving an event name and, where needed, key-value params. Singleton objects cover events with no
 * payload and inherit AppEvent's params. Data classes hold a gesture or forum parameter and turn
 * it into params through that parameter's pairs() on each read. Page reaches split into Slide and
 * Tab branches that reuse the same event names and differ only in the page param, so the same
 * screen reached two ways gives the same name with different params.
 */
package com.privovio.chipkstockholder.model.analytics.event

import com.privovio.chipkstockholder.model.analytics.AppEvent
import com.privovio.chipkstockholder.model.analytics.param.ChartGesture
import com.privovio.chipkstockholder.model.analytics.param.ChartGestureParam
import com.privovio.chipkstockholder.model.analytics.param.ForumParam
import com.privovio.chipkstockholder.model.analytics.param.PageParam

sealed class MarketAction : AppEvent {

    object GoTo : MarketAction() {
        override val name: String = "IDX_CompositeIndex_clicked"
    }

    sealed class PriceChart : MarketAction() {

        object LineAppear : PriceChart() {
            override val name: String = "IDX_PriceChartLine_appear"
        }

        /**
         * The name is a constructor parameter with a default, so it counts in equals, hashCode and
         * copy. Two Gestures with the same gesture are equal only when their names also match.
         */
        data class Gesture(
            override val name: String = "IDX_PriceChart_gesture",
            val gesture: ChartGesture
        ) : PriceChart() {

            /**
             * The getter builds a new ChartGestureParam on every read, so params always follows
             * the current gesture.
             */
            override val params: List<Pair<String, String>>
                get() = ChartGestureParam(gesture = gesture).pairs()

        }

        companion object

    }

    sealed class CandleChart : MarketAction() {

        object LineAppear : CandleChart() {
            override val name: String = "IDX_CandlestickChartLine_appear"
        }

        data class Gesture(
            override val name: String = "IDX_CandlestickChart_gesture",
            val gesture: ChartGesture
        ) : CandleChart() {

            override val params: List<Pair<String, String>>
                get() = ChartGestureParam(gesture = gesture).pairs()

        }

        companion object

    }

    sealed class Page : MarketAction() {

        /**
         * Slide and Tab children use identical names, so only PageParam.SlidePage versus
         * PageParam.ClickTab tells the two ways of reaching a page apart.
         */
        sealed class Slide : Page() {

            object PriceChart : Slide() {
                override val params: List<Pair<String, String>>
                    get() = PageParam.SlidePage.pairs()

                override val name: String = "IDX_PriceChart_reached"
            }

            object CandleChart : Slide() {
                override val params: List<Pair<String, String>>
                    get() = PageParam.SlidePage.pairs()

                override val name: String = "IDX_CandlestickChart_reached"
            }

            object Forum : Slide() {
                override val params: List<Pair<String, String>>
                    get() = PageParam.SlidePage.pairs()

                override val name: String = "IDX_Forum_reached"
            }

        }

        sealed class Tab : Page() {

            object PriceChart : Tab() {
                override val params: List<Pair<String, String>>
                    get() = PageParam.ClickTab.pairs()

                override val name: String = "IDX_PriceChart_reached"
            }

            object CandleChart : Tab() {
                override val params: List<Pair<String, String>>
                    get() = PageParam.ClickTab.pairs()

                override val name: String = "IDX_CandlestickChart_reached"
            }

            object Forum : Tab() {
                override val params: List<Pair<String, String>>
                    get() = PageParam.ClickTab.pairs()

                override val name: String = "IDX_Forum_reached"
            }

        }

        companion object

    }

    sealed class ForumTab : MarketAction() {

        object Latest : ForumTab() {
            override val name: String = "IDX_NewForum_clicked"
        }

        object Popular : ForumTab() {
            override val name: String = "IDX_HotForum_clicked"
        }

    }

    /**
     * This takes ForumParam.From, while LikeForum and ReplyForum take ForumParam.Which, so each
     * event's params carry a different kind of forum detail.
     */
    data class SinglePage(
        override val name: String = "IDX_SingleForum_reached",
        val param: ForumParam.From
    ) : MarketAction() {

        override val params: List<Pair<String, String>>
            get() = param.pairs()

    }

    data class LikeForum(
        override val name: String = "IDX_LikeButton_clicked",
        val param: ForumParam.Which
    ) : MarketAction() {

        override val params: List<Pair<String, String>>
            get() = param.pairs()

    }

    data class ReplyForum(
        override val name: String = "IDX_InputBox_posted",
        val param: ForumParam.Which
    ) : MarketAction() {

        override val params: List<Pair<String, String>>
            get() = param.pairs()

    }

    companion object

}
