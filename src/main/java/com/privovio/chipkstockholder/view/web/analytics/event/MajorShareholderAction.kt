/*
 * Defines the analytics events for the major-shareholder section as a sealed hierarchy of AppEvent
 * data classes. Each event carries a default event name and one parameter object. Price-chart and
 * holder-chart events hold either a CommKeyParam or a ChartGestureParam, the holding-setting
 * events hold a HeldSetParam, and the page-bottom event holds a CommKeyParam. The params getter on
 * the root turns whichever object an event holds into its key/value pairs.
 */
package com.privovio.chipkstockholder.view.web.analytics.event

import com.privovio.chipkstockholder.view.web.analytics.AppEvent
import com.privovio.chipkstockholder.view.web.analytics.param.ChartGestureParam
import com.privovio.chipkstockholder.view.web.analytics.param.CommKeyParam
import com.privovio.chipkstockholder.view.web.analytics.param.HeldSetParam

sealed class MajorShareholderAction : AppEvent {
    companion object {
        /**
         * 個股頁=>大戶籌碼
         */

        private const val EVENT_PAGE_SLIDE_BOTTOM = "MSH_Page_slidebottom"
    }

    sealed class PriceChart : MajorShareholderAction() {
        companion object {
            /**
             * These names are private, so callers reach them only as constructor defaults; passing
             * name explicitly replaces them for that one event.
             */
            private const val EVENT_PRICE_CHART_APPEAR = "MSH_ShareholdersPriceChartLine_appear"
            private const val EVENT_PRICE_CHART_GESTURE = "MSH_ShareholdersPriceChart_gesture"
        }

        /**
         * 籌碼持股 - 籌碼走勢_股價資訊
         * 籌碼圖顯示
         */

        data class Appear(
            override val name: String = EVENT_PRICE_CHART_APPEAR,
            val commKeyParam: CommKeyParam
        ) : PriceChart()

        /**
         * 籌碼持股 -籌碼走勢_股價資訊
         * Chart Gesture
         */
        data class Gesture(
            override val name: String = EVENT_PRICE_CHART_GESTURE,
            val chartGestureParam: ChartGestureParam
        ) : PriceChart()

    }

    sealed class HolderChart : MajorShareholderAction() {
        companion object {
            private const val EVENT_HOLDER_CHART_APPEAR = "MSH_ShareholdersChartLine_appear"
            private const val EVENT_HOLDER_CHART_GESTURE = "MSH_ShareholdersChart_gesture"
        }

        /**
         * 籌碼持股 - 籌碼走勢_持股狀況
         * 籌碼圖顯示
         */

        data class Appear(
            override val name: String = EVENT_HOLDER_CHART_APPEAR,
            val commKeyParam: CommKeyParam
        ) : HolderChart()

        /**
         * 籌碼持股 -籌碼走勢_持股狀況
         * chart Gesture
         */
        data class Gesture(
            override val name: String = EVENT_HOLDER_CHART_GESTURE,
            val chartGestureParam: ChartGestureParam
        ) : HolderChart()
    }



    /**
     * Big and Small override param with the same value they pass to this constructor, so the
     * params getter can read param through HeldSet without knowing which subclass it has.
     */
    sealed class HeldSet(open val param: HeldSetParam) : MajorShareholderAction() {
        companion object {
            private const val EVENT_BIG_HELD_SET = "MSH_MajorShareholderHeld_set"
            private const val EVENT_SMALL_HELD_SET = "MSH_MinorityShareholderHeld_set"
        }

        /**
         * 籌碼持股 - 大戶籌碼
         * 設定大戶籌碼的持股觸發
         */
        data class Big(
            override val name: String = EVENT_BIG_HELD_SET,
            override val param: HeldSetParam
        ) : HeldSet(param)

        /**
         * 籌碼持股 - 中實戶籌碼
         * 設定中實戶籌碼的持股觸發
         */
        data class Small(
            override val name: String = EVENT_SMALL_HELD_SET,
            override val param: HeldSetParam
        ) : HeldSet(param)
    }

    /**
     * This event extends the root directly, so the params getter handles it with its own top-level
     * branch.
     */
    data class PageSlideBottom(
        override val name: String = EVENT_PAGE_SLIDE_BOTTOM,
        val commKeyParam: CommKeyParam
    ) : MajorShareholderAction()

    override val params: List<Pair<String, String>>
        get() {
            /**
             * The when has no else branch and is exhaustive only because every sealed subtype has
             * a branch, so a new subclass without one fails to compile. For example, Gesture under
             * PriceChart yields chartGestureParam.pairs().
             */
            return when (this) {
                is HeldSet -> param.pairs()
                is PriceChart -> when (this) {
                    is PriceChart.Appear -> commKeyParam.pairs()
                    is PriceChart.Gesture -> chartGestureParam.pairs()
                }

                is HolderChart -> when (this) {
                    is HolderChart.Appear -> commKeyParam.pairs()
                    is HolderChart.Gesture -> chartGestureParam.pairs()
                }
                is PageSlideBottom -> commKeyParam.pairs()
            }
        }
}
