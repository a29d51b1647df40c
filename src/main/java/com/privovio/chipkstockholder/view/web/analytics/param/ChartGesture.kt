/*
 * Maps the chart library's touch gestures onto analytics gesture names. The type string is the
 * value that ChartGestureParam sends.
 */
package com.privovio.chipkstockholder.view.web.analytics.param

import com.github.mikephil.charting.listener.ChartTouchListener

enum class ChartGesture(val type: String) {
    SLIDE(type = "slide");
    companion object {
        @JvmStatic
        fun parseFromGesture(raw: ChartTouchListener.ChartGesture): ChartGesture? {
            // The when has no else, so it must list every library constant. Only FLING maps to
            // SLIDE; every other gesture returns null, which callers must treat as "not reported".
            return when (raw) {
                ChartTouchListener.ChartGesture.NONE -> null
                ChartTouchListener.ChartGesture.DRAG -> null
                ChartTouchListener.ChartGesture.X_ZOOM -> null
                ChartTouchListener.ChartGesture.Y_ZOOM -> null
                ChartTouchListener.ChartGesture.PINCH_ZOOM -> null
                ChartTouchListener.ChartGesture.ROTATE -> null
                ChartTouchListener.ChartGesture.SINGLE_TAP -> null
                ChartTouchListener.ChartGesture.DOUBLE_TAP -> null
                ChartTouchListener.ChartGesture.LONG_PRESS -> null
                ChartTouchListener.ChartGesture.FLING -> SLIDE
            }
        }
    }
}
