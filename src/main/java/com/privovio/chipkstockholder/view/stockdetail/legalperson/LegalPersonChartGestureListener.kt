/*
 * Routes touch gestures for a group of linked charts. A long press locks the touched chart's
 * parent and turns dragging into highlighting. It reports the x under the finger through
 * highlightChart, or NaN to clear it, and a single tap clears it. Translate, fling and scale each
 * sync the charts and rescale every bar chart's visible y range. Translate also moves the candle
 * chart's date and price highlight labels. onGestureEnd restores panning. Two flags limit
 * analytics: one highlight event until the highlight is cleared, and one slide event per gesture.
 */
package com.privovio.chipkstockholder.view.stockdetail.legalperson

import android.view.MotionEvent
import com.privovio.chipkstockholder.view.chart.Lockable
import com.privovio.chipkstockholder.view.chart.OnChartsGestureListener
import com.privovio.chipkstockholder.view.web.analytics.event.LegalPersonAction
import com.privovio.chipkstockholder.view.web.analytics.param.ChartGesture
import com.privovio.chipkstockholder.view.web.analytics.param.ChartGestureParam
import com.privovio.chipkstockholder.view.web.analytics.param.CommKeyParam
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet
import com.github.mikephil.charting.listener.ChartTouchListener

/**
 * NaN passed to highlightChart means no highlight, the same value HighlightValueSelectedListener
 * sends when nothing is selected.
 */
private const val HIGHLIGHT_DEFAULT_VALUE = Float.NaN

/**
 * 自訂三大法人的手勢監聽器
 */
class LegalPersonChartGestureListener(
    /**
     * 高亮資料
     */
    private val highlightChart: (x: Float) -> Unit,
    /**
     * [LegalPersonFragment]
     */
    private val fragment: LegalPersonFragment,
    /**進出場柱狀圖 */
    private val barCharts: List<BarChart>,
    /**
     * 圖表清單（會互動連動）
     */
    charts: List<BarLineChartBase<out BarLineScatterCandleBubbleData<out IBarLineScatterCandleBubbleDataSet<out Entry>>>>
) : OnChartsGestureListener(charts) {

    /**
     * 是否有被高亮
     */
    private var hasHighlight: Boolean = false

    /**
     * 是否有滑動
     */
    private var hasFling: Boolean = false

    override fun onLongPressed(me: MotionEvent) {
        getInteractChart()?.apply {
            (this as? Lockable)?.setForceLockParent(true)
            // While the press lasts, a drag moves the highlight instead of scrolling the x axis;
            // onGestureEnd switches both back.
            isHighlightPerDragEnabled = true
            isDragXEnabled = false

            val highlight = getHighlightByTouchPoint(me.x, me.y)
            // A null highlight means no entry was found at the touch point, and that clears the
            // highlight in the else branch.
            if (highlight != null) {
                // The appear event is logged once per highlighting session: hasHighlight stays
                // true until a tap or a missed long press resets it.
                if (hasHighlight.not()) {
                    hasHighlight = true
                    //紀錄事件
                    logHighLightEvent()
                }
                highlightChart(highlight.x)
            } else {
                highlightChart(HIGHLIGHT_DEFAULT_VALUE)
                hasHighlight = false
            }
        }
    }

    /**
     * 紀錄選取高亮事件
     */
    private fun logHighLightEvent() {
        val params = LegalPersonAction.CandleChart.Appear(
            commKeyParam = CommKeyParam(fragment.stockId)
        )
        fragment.analyticsLogger.logEvent(params)
    }

    /**
     * A single tap always clears the highlight and rearms the appear event for the next long
     * press.
     */
    override fun onSingleTapped(me: MotionEvent) {
        highlightChart(HIGHLIGHT_DEFAULT_VALUE)
        hasHighlight = false
    }

    override fun onDoubleTapped(me: MotionEvent) {
    }

    /**
     * Translating keeps the highlight labels and the bar charts' y ranges in step with the new
     * viewport.
     */
    override fun onTranslate(me: MotionEvent, dX: Float, dY: Float) {
        syncChartsMatrix()
        getInteractChart()?.apply {
            // 高亮位置處理
            val isMax = this.highestVisibleX == this.xAxis.axisMaximum
            val isMin = this.lowestVisibleX == this.xAxis.axisMinimum
            // If the chart already shows the last x and the finger moves left (dX < 0), label
            // repositioning is skipped. For example, highestVisibleX 239 equals axisMaximum 239
            // with dX -12.
            val isSlideNextMax = isMax && dX < 0
            // The mirror case: already at the first x with dX > 0 also skips the label update.
            val isSidePrevWhenMin = isMin && dX > 0
            if (isSlideNextMax.not() && isSidePrevWhenMin.not()) {
                fragment.binding.candleStickCombinedChart.autoScale()
                fragment.updateHighlightingDatePosition(
                    fragment.binding.highlightDateTextView,
                    fragment.binding.candleStickCombinedChart
                )
                // Only a drag on the candle chart itself passes its dY on to the price label.
                // Drags on other charts pass 0f, so their vertical motion never shifts the label.
                fragment.updateHighlightingPricePosition(
                    fragment.binding.highlightPriceTextView,
                    fragment.binding.candleStickCombinedChart,
                    if (this == fragment.binding.candleStickCombinedChart)
                        dY
                    else
                        0f
                )
            }

            //拖曳事件
            if (hasFling.not()) {
                // The slide event is logged once per gesture; onGestureEnd resets hasFling so the
                // next drag logs again.
                hasFling = true
                logFlingEvent()
            }
        }
        // with(fragment) brings the fragment's scaleVisibleYAxisRange extension into scope. Each
        // bar chart is rescaled to the x range now visible.
        barCharts.forEach {
            with(fragment) { it.scaleVisibleYAxisRange() }
        }
    }

    /**
     * 滑動事件
     */
    private fun logFlingEvent() {
        val params = LegalPersonAction.CandleChart.Gesture(
            chartGestureParam = ChartGestureParam(
                fragment.stockId,
                ChartGesture.SLIDE
            )
        )
        fragment.analyticsLogger.logEvent(params)
    }

    /**
     * Fling syncs and rescales like translate but does not move labels or log events.
     */
    override fun onFling(
        me1: MotionEvent,
        me2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ) {
        syncChartsMatrix()
        barCharts.forEach {
            with(fragment) { it.scaleVisibleYAxisRange() }
        }
    }

    /**
     * Scaling does the same sync and bar rescale as fling.
     */
    override fun onScale(me: MotionEvent, scaleX: Float, scaleY: Float) {
        syncChartsMatrix()
        barCharts.forEach {
            with(fragment) { it.scaleVisibleYAxisRange() }
        }
    }

    override fun onGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
    }

    /**
     * Undoes the long-press setup and resets hasFling. hasHighlight is left alone, so a standing
     * highlight survives the end of the gesture.
     */
    override fun onGestureEnd(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        getInteractChart()?.apply {
            (this as? Lockable)?.setForceLockParent(false)
            isHighlightPerDragEnabled = false
            isDragXEnabled = true
        }
        hasFling = false
    }
}

/**
 * Builds the charts' shared gesture listener once it is given what to do with a highlighted x.
 */
internal fun viewsTranslationScrollRightYAxisFunction(
    fragment: LegalPersonFragment,
    barCharts: List<BarChart>,
    charts: List<BarLineChartBase<*>>
): ((Float) -> Unit) -> LegalPersonChartGestureListener = { highlightChart ->
    LegalPersonChartGestureListener(highlightChart, fragment, barCharts, charts)
}

/**
 * The charts' shared gesture listener: a long press or tap ends in [invokeOnChartGestureEnd], and
 * scrolling keeps the charts and their right y axes in step.
 */
internal fun chartGestureListener(
    invokeOnChartGestureEnd: (Float) -> Unit,
    translationRightYAxisFunction: ((Float) -> Unit) -> LegalPersonChartGestureListener
): LegalPersonChartGestureListener = translationRightYAxisFunction(invokeOnChartGestureEnd)
