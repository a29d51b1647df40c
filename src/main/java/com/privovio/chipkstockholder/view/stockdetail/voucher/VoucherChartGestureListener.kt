/*
 * Handles touch gestures on a group of linked charts and keeps the candle chart's scaling and its
 * date and price labels in step. Translate and scale events call syncChartsMatrix first, then
 * re-scale the candle chart and move the labels through the fragment's binding, unless the move
 * pushes beyond the x range. A long press puts the touched chart into highlight-drag mode and
 * reports the x under the finger through highlightChart, and onGestureEnd switches that mode off
 * again; Float.NaN means no highlight.
 */
package com.privovio.chipkstockholder.view.stockdetail.voucher

import android.view.MotionEvent
import com.privovio.chipkstockholder.view.chart.Lockable
import com.privovio.chipkstockholder.view.chart.OnChartsGestureListener
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.listener.ChartTouchListener

private class VoucherChartGestureListener(private val highlightChart: (Float) -> Unit,
                                          private val fragment: VoucherFragment,
                                          charts: List<BarLineChartBase<*>>) :
    OnChartsGestureListener(charts) {

    /**
     * Set true by translate and scale events; cleared in onGestureEnd.
     */
    private var hasFling = false

    /**
     * True after a long press lands on an entry; cleared when a tap or a miss clears the
     * highlight.
     */
    private var hasHighlight = false

    override fun onTranslate(me: MotionEvent, dX: Float, dY: Float) {
        syncChartsMatrix()

        getInteractChart()?.let { curChart ->
            val atMaxX = curChart.highestVisibleX == curChart.xAxis.mAxisMaximum
            // Exact float equality, so an edge counts as reached only when the visible x matches
            // the axis bound exactly.
            val atMinX = curChart.lowestVisibleX == curChart.xAxis.mAxisMinimum
            // Only relayout when not pushing past either end of the x range
            if (!((atMaxX && dX < 0) || (atMinX && dX > 0))) {
                with(fragment) {
                    binding.candleStickCombinedChart.autoScale()
                    binding.highlightDateTextView.updateHighlightingDatePosition(binding.candleStickCombinedChart)
                    // dY is passed only when the dragged chart is the candle chart itself; for any
                    // other linked chart the price label gets no vertical compensation.
                    binding.highlightPriceTextView.updateHighlightingPricePosition(
                        chart = binding.candleStickCombinedChart,
                        compensationY = if (curChart == binding.candleStickCombinedChart) dY else 0f
                    )
                }
            }

            if (!hasFling)
                hasFling = true
        }
    }

    override fun onFling(me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {
        syncChartsMatrix()
    }

    /**
     * A single tap always clears the highlight.
     */
    override fun onSingleTapped(me: MotionEvent) {
        highlightChart(Float.NaN)
        hasHighlight = false
    }

    override fun onScale(me: MotionEvent, scaleX: Float, scaleY: Float) {
        syncChartsMatrix()
        getInteractChart()?.let { curChart ->
            val atMaxX = curChart.highestVisibleX == curChart.xAxis.mAxisMaximum
            val atMinX = curChart.lowestVisibleX == curChart.xAxis.mAxisMinimum
            // Only relayout when not zooming out past both ends of the x range
            if (!(atMaxX && atMinX && scaleX < 1f)) {
                // Example: with both ends visible and scaleX 0.9, nothing is relaid out; scaleX
                // 1.2 in the same state still relays out.
                with(fragment) {
                    binding.candleStickCombinedChart.autoScale()
                    binding.highlightDateTextView.updateHighlightingDatePosition(binding.candleStickCombinedChart)
                    binding.highlightPriceTextView.updateHighlightingPricePosition(
                        chart = binding.candleStickCombinedChart,
                        compensationY = 0f
                    )
                }
            }

            if (!hasFling)
                hasFling = true
        }
    }

    override fun onGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
    }

    override fun onGestureEnd(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        // Reverses the long-press mode: the parent lock is released, drag highlighting is turned
        // off and x dragging is turned back on.
        getInteractChart()?.let { curChart ->
            //complete gesture
            (curChart as? Lockable)?.setForceLockParent(false)
            curChart.setHighlightPerDragEnabled(false)
            curChart.isDragXEnabled = true
        }
        hasFling = false
    }

    override fun onDoubleTapped(me: MotionEvent) {
    }

    override fun onLongPressed(me: MotionEvent) {
        // A Lockable chart locks its parent, highlight-per-drag is turned on and x dragging is
        // turned off, so a following drag moves the highlight instead of panning.
        getInteractChart()?.let { curChart ->
            (curChart as? Lockable)?.setForceLockParent(true)
            curChart.setHighlightPerDragEnabled(true)
            curChart.isDragXEnabled = false
            val highlight = curChart.getHighlightByTouchPoint(me.x, me.y)
            // A touch point with no entry clears the highlight instead of keeping the previous
            // one.
            if (highlight != null) {
                if (!hasHighlight)
                    hasHighlight = true
                highlightChart.invoke(highlight.x)
            }
            else {
                highlightChart(Float.NaN)
                hasHighlight = false
            }
        }
    }
}
