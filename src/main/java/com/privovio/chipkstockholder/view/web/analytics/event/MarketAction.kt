/*
 * Defines the analytics events sent from the market screen. Each event is a subtype of AppEvent
 * that supplies an event name string, and some also supply a list of key-value params. Names come
 * from private constants in the nearest companion or object. Params are rebuilt on each read by
 * calling pairs() on a ForumParam, PageParam or ChartGestureParam. Data-class events have a
 * default name that a caller may replace, while object events are fixed singletons.
 */
package com.privovio.chipkstockholder.view.web.analytics.event

import com.privovio.chipkstockholder.view.web.analytics.AppEvent
import com.privovio.chipkstockholder.view.web.analytics.param.ChartGesture
import com.privovio.chipkstockholder.view.web.analytics.param.ChartGestureParam
import com.privovio.chipkstockholder.view.web.analytics.param.ForumParam
import com.privovio.chipkstockholder.view.web.analytics.param.PageParam

sealed class MarketAction : AppEvent {

    /**
     * The name has a default, so callers normally pass only param; params is recomputed from param
     * on every access rather than stored.
     */
    data class ReplyForum(
        override val name: String = EVENT_REPLY_FORUM,
        val param: ForumParam.Which
    ) : MarketAction() {
        override val params: List<Pair<String, String>>
            get() = param.pairs()
    }

    data class LikeForum(
        override val name: String = EVENT_LIKE_FORUM,
        val param: ForumParam.Which
    ) : MarketAction() {
        override val params: List<Pair<String, String>>
            get() = param.pairs()
    }

    /**
     * The Tab and Slide branches reuse the same three reach names, so only their params tell
     * whether the user tapped a tab or swiped to the page.
     */
    sealed class Page : MarketAction() {

        sealed class Tab : Page() {
            /**
             * All three Tab objects share this getter, so every tab-reach event carries the same
             * PageParam.ClickTab pairs.
             */
            override val params: List<Pair<String, String>>
                get() = PageParam.ClickTab.pairs()

            object PriceChart : Tab() {
                override val name: String
                    get() = EVENT_PRICE_CHART_REACH
            }

            object CandleChart : Tab() {
                override val name: String
                    get() = EVENT_CANDLE_CHART_REACH
            }

            object Forum : Tab() {
                override val name: String
                    get() = EVENT_FORUM_REACH
            }
        }

        sealed class Slide : Page() {
            /**
             * For example, Slide.Forum and Tab.Forum both send EVENT_FORUM_REACH but with
             * SlidePage and ClickTab params respectively.
             */
            override val params: List<Pair<String, String>>
                get() = PageParam.SlidePage.pairs()

            object PriceChart : Slide() {
                override val name: String
                    get() = EVENT_PRICE_CHART_REACH
            }

            object CandleChart : Slide() {
                override val name: String
                    get() = EVENT_CANDLE_CHART_REACH
            }

            object Forum : Slide() {
                override val name: String
                    get() = EVENT_FORUM_REACH
            }
        }

        /**
         * These constants are private to Page, so only Page and its nested Tab and Slide objects
         * can read them.
         */
        companion object {
            private const val EVENT_PRICE_CHART_REACH = "IDX_PriceChart_reached"
            private const val EVENT_CANDLE_CHART_REACH = "IDX_CandlestickChart_reached"
            private const val EVENT_FORUM_REACH = "IDX_Forum_reached"
        }
    }

    /**
     * Unlike the data-class events, this object declares no params override.
     */
    object GoTo : MarketAction() {
        private const val EVENT_MARQUEE_CLICK = "IDX_CompositeIndex_clicked"

        override val name: String
            get() = EVENT_MARQUEE_CLICK
    }

    /**
     * This event takes ForumParam.From, whereas the reply and like events take ForumParam.Which.
     */
    data class SinglePage(
        override val name: String = EVENT_SINGLE_FORUM_PAGE,
        val param: ForumParam.From
    ) : MarketAction() {
        override val params: List<Pair<String, String>>
            get() = param.pairs()
    }

    sealed class ForumTab : MarketAction() {

        object Latest : ForumTab() {
            private const val EVENT_MARKET_FORUM_LATEST = "IDX_NewForum_clicked"

            override val name: String
                get() = EVENT_MARKET_FORUM_LATEST
        }

        object Popular : ForumTab() {
            private const val EVENT_MARKET_FORUM_POPULAR = "IDX_HotForum_clicked"

            override val name: String
                get() = EVENT_MARKET_FORUM_POPULAR
        }
    }

    sealed class CandleChart : MarketAction() {
        /**
         * Each read of params builds a new ChartGestureParam from gesture and flattens it with
         * pairs().
         */
        data class Gesture(
            override val name: String = EVENT_CANDLE_CHART_GESTURE,
            val gesture: ChartGesture
        ) : CandleChart() {
            override val params: List<Pair<String, String>>
                get() = ChartGestureParam(gesture = gesture).pairs()
        }

        object LineAppear : CandleChart() {
            override val name: String
                get() = EVENT_CANDLE_CHART_LINE_APPEAR
        }

        companion object {
            private const val EVENT_CANDLE_CHART_GESTURE = "IDX_CandlestickChart_gesture"
            private const val EVENT_CANDLE_CHART_LINE_APPEAR = "IDX_CandlestickChartLine_appear"

        }
    }

    sealed class PriceChart : MarketAction() {
        /**
         * This mirrors CandleChart.Gesture with the price-chart name, so gestures on the two
         * charts differ only by event name.
         */
        data class Gesture(
            override val name: String = EVENT_PRICE_CHART_GESTURE,
            val gesture: ChartGesture
        ) : PriceChart() {
            override val params: List<Pair<String, String>>
                get() = ChartGestureParam(gesture = gesture).pairs()
        }

        object LineAppear : PriceChart() {
            override val name: String
                get() = EVENT_PRICE_CHART_LINE_APPEAR
        }

        companion object {
            private const val EVENT_PRICE_CHART_GESTURE = "IDX_PriceChart_gesture"
            private const val EVENT_PRICE_CHART_LINE_APPEAR = "IDX_PriceChartLine_appear"

        }
    }

    /**
     * These are the default names for the top-level data-class events; the companion sits on
     * MarketAction, so all nested subtypes can see them.
     */
    companion object {
        private const val EVENT_SINGLE_FORUM_PAGE = "IDX_SingleForum_reached"
        private const val EVENT_LIKE_FORUM = "IDX_LikeButton_clicked"
        private const val EVENT_REPLY_FORUM = "IDX_InputBox_posted"
    }
}
