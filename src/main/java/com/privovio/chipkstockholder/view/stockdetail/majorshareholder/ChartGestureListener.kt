/*
 * Turns touch gestures on a group of bar/line charts into highlight changes and single analytics
 * events. Scale, translate and fling each call syncChartsMatrix from the base class. Translate
 * also moves the fragment's highlighted date unless the visible range sits at an axis end. A long
 * press switches the touched chart into highlight-drag mode and reports the touched X through
 * highlightChart, a single tap clears it with NaN, and onGestureEnd restores normal dragging.
 * hasHighlight limits the appear event to one per highlight, and hasLogFling limits the slide
 * event to one per gesture.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import android.view.MotionEvent
import com.privovio.chipkstockholder.view.chart.Lockable
import com.privovio.chipkstockholder.view.chart.OnChartsGestureListener
import com.privovio.chipkstockholder.view.web.analytics.event.MajorShareholderAction
import com.privovio.chipkstockholder.view.web.analytics.param.ChartGesture
import com.privovio.chipkstockholder.view.web.analytics.param.ChartGestureParam
import com.privovio.chipkstockholder.view.web.analytics.param.CommKeyParam
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener

/**
 * 針對線形圖的手勢處理
 *
 * @property highlightChart 依X值標記圖表,傳入NaN為取消標記
 */
internal class ChartGestureListener(
    private val highlightChart: (Float) -> Unit,
    private val fragment: MajorShareholderFragment,
    list: List<BarLineChartBase<*>>
) : OnChartsGestureListener(list) {

    /**
     * 是否有產生highlight(標記)狀態
     */
    private var hasHighlight: Boolean = false

    /**
     * 是否有觸發過滑動事件了
     */
    private var hasLogFling = false

    override fun onScale(me: MotionEvent, scaleX: Float, scaleY: Float) {
        syncChartsMatrix()
    }

    override fun onTranslate(me: MotionEvent, dX: Float, dY: Float) {
        syncChartsMatrix()

        interactChart?.also { chart ->
            fragment.apply {
                // The comparison is an exact float match. The chart counts as scrolled to the end
                // only when the visible edge equals the axis bound, for example highestVisibleX
                // 100f against mAxisMaximum 100f.
                val atMax = (chart.highestVisibleX == chart.xAxis.mAxisMaximum)
                val atMin = (chart.lowestVisibleX == chart.xAxis.mAxisMinimum)
                when {
                    // When the chart is at an end and is dragged in the direction that would pass
                    // it, the highlighted date position is left unchanged.
                    atMax && dX < 0F -> {
                        /**
                         * 滑到底,不更新長按選取區域的X位置
                         */
                    }
                    atMin && dX > 0F -> {
                        /**
                         * 滑到底,不更新長按選取區域的X位置
                         */
                    }
                    else -> {
                        /**
                         * 非極端的2端,在位置在滑動時，更新長按選取區域的X位置
                         */
                        updateHighlightingDatePosition()
                    }
                }
            }
            // hasLogFling is reset only in onGestureEnd, so a drag that fires many onTranslate
            // calls logs a single slide event. A tag that is not a String becomes an empty string
            // and logs nothing.
            if (!hasLogFling) {
                hasLogFling = true
                logFlingEvent(
                    tag = chart.tag as? String ?: ""
                )
            }
        }
    }

    private fun logFlingEvent(tag: String) {
        // Only the PriceChart and HolderChart tags map to events; any other tag is ignored.
        when (tag) {
            "PriceChart" -> {
                fragment.analyticsLogger.logEvent(
                    MajorShareholderAction.PriceChart.Gesture(
                        chartGestureParam = ChartGestureParam(
                            commKey = fragment.stockId,
                            gesture = ChartGesture.SLIDE
                        )
                    )
                )
            }
            "HolderChart" -> {
                fragment.analyticsLogger.logEvent(
                    MajorShareholderAction.HolderChart.Gesture(
                        chartGestureParam = ChartGestureParam(
                            commKey = fragment.stockId,
                            gesture = ChartGesture.SLIDE
                        )
                    )
                )
            }
        }
    }

    override fun onDoubleTapped(me: MotionEvent) {
    }

    override fun onLongPressed(me: MotionEvent) {
        /**
         * 長按標記觸碰位置
         */
        interactChart?.let { chart ->
            (chart as? Lockable)?.forceLockParent = true
            // Enabling highlight-per-drag and disabling X drag lets the finger move the highlight
            // instead of scrolling. onGestureEnd reverses both, together with the parent lock.
            chart.isHighlightPerDragEnabled = true
            chart.isDragXEnabled = false
            val highlight: Highlight? = chart.getHighlightByTouchPoint(me.x, me.y)
            if (highlight != null) {
                // The Appear event fires once per highlight session. hasHighlight is cleared only
                // by a miss here or by onSingleTapped, not by onGestureEnd, so repeated long
                // presses on an existing highlight log only once.
                if (!hasHighlight) {
                    hasHighlight = true
                    logHighLightEvent(
                        tag = chart.tag as? String ?: ""
                    )
                }
                highlightChart(highlight.x)
            } else {
                // A press with no entry under it clears the highlight by passing NaN, as
                // onSingleTapped does.
                highlightChart(Float.NaN)
                hasHighlight = false
            }
        }
    }

    private fun logHighLightEvent(tag: String) {
        when (tag) {
            "PriceChart" -> {
                fragment.analyticsLogger.logEvent(
                    MajorShareholderAction.PriceChart.Appear(
                        commKeyParam = CommKeyParam(fragment.stockId)
                    )
                )
            }
            "HolderChart" -> {
                fragment.analyticsLogger.logEvent(
                    MajorShareholderAction.HolderChart.Appear(
                        commKeyParam = CommKeyParam(fragment.stockId)
                    )
                )
            }
        }
    }

    override fun onSingleTapped(me: MotionEvent) {
        /**
         * 點擊取消標記
         */
        highlightChart(Float.NaN)
        hasHighlight = false
    }

    override fun onGestureStart(
        me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture
    ) {
    }

    override fun onFling(
        me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float
    ) {
        syncChartsMatrix()
    }

    override fun onGestureEnd(
        me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture
    ) {
        interactChart?.also {
            (it as? Lockable)?.forceLockParent = false
            it.isHighlightPerDragEnabled = false
            it.isDragXEnabled = true
        }
        // Lets the next drag gesture log its own slide event.
        hasLogFling = false
    }
}
