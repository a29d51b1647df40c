/*
 * Maps gestures reported by the MPAndroidChart touch listener onto the gestures the app records,
 * each carrying the string used as its analytics type value. Only a fling is recognised, and it
 * becomes SLIDE.
 */
package com.privovio.chipkstockholder.model.analytics.param

import com.github.mikephil.charting.listener.ChartTouchListener
import kotlin.jvm.JvmStatic

/**
 * 可用手勢
 *
 * @property type 事件類型
 */
enum class ChartGesture(val type: String) {
    /**
     * 代表手勢-滑動
     */
    SLIDE("slide");

    companion object {
        /**
         * 對應手勢[raw]，回傳[ChartGesture]
         *
         * @return 對應[ChartGesture]
         */
        @JvmStatic
        fun parseFromGesture(raw: ChartTouchListener.ChartGesture): ChartGesture? {
            // Stays null for every gesture except FLING, so those gestures yield no ChartGesture.
            var type: ChartGesture? = null
            when (raw) {
                ChartTouchListener.ChartGesture.NONE,
                ChartTouchListener.ChartGesture.DRAG,
                ChartTouchListener.ChartGesture.X_ZOOM,
                ChartTouchListener.ChartGesture.Y_ZOOM,
                ChartTouchListener.ChartGesture.PINCH_ZOOM,
                ChartTouchListener.ChartGesture.ROTATE,
                ChartTouchListener.ChartGesture.SINGLE_TAP,
                ChartTouchListener.ChartGesture.DOUBLE_TAP,
                ChartTouchListener.ChartGesture.LONG_PRESS -> {
                    // 其他手勢不對應
                }
                // A fling is the only gesture mapped here, giving SLIDE with type "slide".
                ChartTouchListener.ChartGesture.FLING -> {
                    type = SLIDE
                }
            }
            return type
        }
    }
}
