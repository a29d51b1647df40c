/*
 * Models analytics events for the legal-person stock candlestick chart as a sealed hierarchy
 * nested two levels deep. Each data class takes an event name that defaults to an LPS_ string but
 * can be overridden. Its params are built from a parameter object's pairs() each time they are
 * read.
 */
package com.privovio.chipkstockholder.model.analytics.event

import com.privovio.chipkstockholder.model.analytics.AppEvent
import com.privovio.chipkstockholder.model.analytics.param.ChartGestureParam
import com.privovio.chipkstockholder.model.analytics.param.CommKeyParam

sealed class LegalPersonAction: AppEvent {

    sealed class CandleChart: LegalPersonAction() {

        /**
         * 法人個股 K 針線圖圖表曝光
         */
        data class Appear(
            override val name: String = "LPS_CandlestickChartLine_appear",
            val commKeyParam: CommKeyParam
        ) : CandleChart() {
            /**
             * The getter calls commKeyParam.pairs() on every read and caches nothing, so the
             * params always follow whatever that call returns.
             */
            override val params: List<Pair<String, String>>
                get() {
                    return commKeyParam.pairs()
                }
        }


        /**
         * 法人個股 K 針線圖單指長按
         */
        data class Gesture(
            override val name: String = "LPS_CandlestickChart_gesture",
            val chartGestureParam: ChartGestureParam
        ) : CandleChart() {
            /**
             * The gesture event takes its params only from chartGestureParam, and the getter calls
             * it again on every read.
             */
            override val params: List<Pair<String, String>>
                get() {
                    return chartGestureParam.pairs()
                }
        }

        companion object
    }
}
