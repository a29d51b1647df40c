/*
 * Reacts to touch gestures on the group of bar-line charts handed to the base listener, acting on
 * whichever chart getInteractChart returns. A long press turns on per-drag highlighting and turns
 * off horizontal dragging, and the end of the gesture turns both back. Highlight x values go out
 * through the highlightChart callback, with NaN meaning clear. Scale, fling and translate all call
 * syncChartsMatrix and then have the fragment rescale the legal person bar chart. Two flags limit
 * each analytics event to one log per highlight or per gesture.
 */
package com.privovio.chipkstockholder.view.market.taiexhistory

import android.view.MotionEvent
import com.privovio.chipkstockholder.view.chart.Lockable
import com.privovio.chipkstockholder.view.chart.OnChartsGestureListener
import com.privovio.chipkstockholder.view.web.analytics.event.MarketAction
import com.privovio.chipkstockholder.view.web.analytics.param.ChartGesture
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener

/**
 * Chart gesture listener.
 */
internal class ChartGestureListener(
    private val highlightChart: (Float) -> Unit,
    private val fragment: TaiexHistoryFragment,
    list: List<BarLineChartBase<*>>
) : OnChartsGestureListener(list) {

    /**
     * Set on the first translate of a gesture and cleared in onGestureEnd, so the slide event is
     * logged at most once per gesture.
     */
    private var hasFling: Boolean = false
    /**
     * Stays true while a long-press highlight is shown; a single tap or a long press that hits no
     * value clears it, so LineAppear is logged again only after the highlight was cleared.
     */
    private var hasHighlight: Boolean = false

    /**
     * On gesture end.
     *
     * @param me [MotionEvent]
     * @param lastPerformedGesture Last touch gesture
     */
    override fun onGestureEnd(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        // Undoes what onLongPressed set: the Lockable flag goes back to false, drag highlighting
        // goes off and horizontal drag comes back on, so the next plain drag scrolls the chart
        // again.
        getInteractChart()?.let {
            (it as? Lockable)?.isForceLockParent = false
            it.isHighlightPerDragEnabled = false
            it.isDragXEnabled = true
        }
        hasFling = false
    }

    /**
     * Callback for onLongPress
     *
     * @param me [MotionEvent]
     */
    override fun onLongPressed(me: MotionEvent) {
        // During a long press a drag moves the highlight instead of scrolling the chart; the lock
        // flag is set only when the chart also implements Lockable.
        getInteractChart()?.let {
            (it as? Lockable)?.isForceLockParent = true
            it.isHighlightPerDragEnabled = true
            it.isDragXEnabled = false
            // A touch point with no value under it gives null, which clears the highlight by
            // passing NaN.
            val highlight: Highlight? = it.getHighlightByTouchPoint(me.x, me.y)
            if (highlight != null) {
                if (!hasHighlight) {
                    hasHighlight = true
                    logHighLightEvent()
                }
                highlightChart(highlight.x)
            } else {
                highlightChart(Float.NaN)
                hasHighlight = false
            }
        }
    }

    /**
     * Log highlight event.
     */
    private fun logHighLightEvent() {
        fragment.analyticsLogger.logEvent(
            MarketAction.CandleChart.LineAppear
        )
    }

    /**
     * Syncs the charts and rescales the legal person chart after a fling.
     */
    override fun onFling(me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {
        syncChartsMatrix()
        fragment.scaleVisibleYAxisRange(fragment.binding.legalPersonBarChart)
    }

    /**
     * Callback for onSingleTapped
     *
     * @param me [MotionEvent]
     */
    override fun onSingleTapped(me: MotionEvent) {
        // A tap always clears the highlight and resets the flag, so the next long press logs
        // LineAppear again.
        highlightChart(Float.NaN)
        hasHighlight = false
    }

    /**
     * onDoubleTapped
     *
     * @param me [MotionEvent]
     */
    override fun onDoubleTapped(me: MotionEvent) {
    }

    /**
     * onScale
     *
     * @param me [MotionEvent]
     */
    override fun onScale(me: MotionEvent, scaleX: Float, scaleY: Float) {
        syncChartsMatrix()
        fragment.scaleVisibleYAxisRange(fragment.binding.legalPersonBarChart)
    }

    /**
     * onTranslate
     *
     * @param me [MotionEvent]
     */
    override fun onTranslate(me: MotionEvent, dX: Float, dY: Float) {
        syncChartsMatrix()
        getInteractChart()?.let {
            // Only rescale and move the highlight labels when not dragging past an edge of the x axis
            val isCurrentVisibleXAtUpperBoundary = it.highestVisibleX == it.xAxis.mAxisMaximum
            val isCurrentVisibleXAtLowerBoundary = it.lowestVisibleX == it.xAxis.mAxisMinimum
            if (!((isCurrentVisibleXAtUpperBoundary && dX < 0) || (isCurrentVisibleXAtLowerBoundary && dX > 0))) {
                fragment.binding.candleChartCombinedChart.autoScale()
                fragment.updateHighlightingDatePosition(fragment.binding.highlightDateTextView, fragment.binding.candleChartCombinedChart)
                // The price label gets the vertical delta dY only when the dragged chart is the
                // candle chart itself; for any other chart in the group it gets 0f.
                fragment.updateHighlightingPricePosition(
                    fragment.binding.highlightPriceTextView,
                    fragment.binding.candleChartCombinedChart,
                    if (it != fragment.binding.candleChartCombinedChart) 0f else dY
                )
            }
            if (!hasFling) {
                hasFling = true
                logFlingEvent()
            }
        }
        // Runs on every translate, even when there is no interacting chart or the drag is at an
        // edge.
        fragment.scaleVisibleYAxisRange(fragment.binding.legalPersonBarChart)
    }

    /**
     * Log Fling event.
     */
    private fun logFlingEvent() {
        fragment.analyticsLogger.logEvent(
            MarketAction.CandleChart.Gesture(
                gesture = ChartGesture.SLIDE
            )
        )
    }

    /**
     * Callback for onGestureStart
     *
     * @param lastPerformedGesture Last performed gesture
     * @param me [MotionEvent]
     */
    override fun onGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
    }
}
