/*
 * Analytics events for the candlestick chart on the branch trading-chip screen. Appear and Gesture
 * are data classes, unlike singleton events, because each carries a parameter object whose pairs()
 * output becomes the event's params; name defaults to a fixed constant, but a caller may pass
 * another.
 */
package com.privovio.chipkstockholder.view.web.analytics.event

import com.privovio.chipkstockholder.view.web.analytics.AppEvent
import com.privovio.chipkstockholder.view.web.analytics.param.ChartGestureParam
import com.privovio.chipkstockholder.view.web.analytics.param.CommKeyParam

/**
 * 交投分點籌碼事件
 */
sealed class LegalPersonAction : AppEvent {

    /**
     * - 交投分點籌碼 (指定commKey)
     * - 蠟燭圖
     */
    sealed class CandleChart : LegalPersonAction() {

        companion object {
            /**
             * 蠟燭圖先出現
             */
            private const val EVENT_CHART_APPEAR = "LPS_CandlestickChartLine_appear"

            /**
             * 使用者操作蠟燭圖後出現
             */
            private const val EVENT_CHART_GESTURE = "LPS_CandlestickChart_gesture"
        }

        /**
         * - 交投分點籌碼 (指定commKey)
         * - 蠟燭圖先出現
         * @property commKeyParam 股票代碼
         */
        data class Appear(
            override val name: String = EVENT_CHART_APPEAR,
            val commKeyParam: CommKeyParam,
        ) : CandleChart() {
            /**
             * Only the stock's commKey goes with the appear event, and the list is rebuilt from
             * CommKeyParam on each read.
             */
            override val params: List<Pair<String, String>>
                get() = commKeyParam.pairs()
        }

        /**
         * - 交投分點籌碼 (指定commKey)
         * - 使用者操作蠟燭圖後出現
         * @property chartGestureParam 操作的手勢
         */
        data class Gesture(
            override val name: String = EVENT_CHART_GESTURE,
            val chartGestureParam: ChartGestureParam
        ) : CandleChart() {
            /**
             * This is recomputed from the gesture parameter on every read.
             */
            override val params: List<Pair<String, String>>
                get() = chartGestureParam.pairs()
        }
    }
}
