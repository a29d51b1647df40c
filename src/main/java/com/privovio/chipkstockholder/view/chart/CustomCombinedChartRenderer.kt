/*
 * Builds the per-type renderers for a combined chart, but adds one only for a data type the chart
 * actually holds, so an empty type gets no renderer. The constructor takes one factory per
 * renderer type; each defaults to the library renderer built from the chart's animator and
 * view-port handler, and callers may pass their own. createRenderers reads the chart through the
 * base class's mChart, walks its draw order and fills mRenderers in that order. The base renderer
 * then draws with whatever is in that list.
 */
package com.privovio.chipkstockholder.view.chart

import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.CombinedChart.DrawOrder
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.renderer.BubbleChartRenderer
import com.github.mikephil.charting.renderer.CandleStickChartRenderer
import com.github.mikephil.charting.renderer.CombinedChartRenderer
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.renderer.ScatterChartRenderer

/**
 * 當一個 [CombinedChart],都沒有添加其中一個子 data,其也應該要排除對應的 renderer
 */
internal class CustomCombinedChartRenderer(chart: CombinedChart,
                                           private val barChartRendererFactory: (CombinedChart) -> BarChartRenderer = {
                                               BarChartRenderer(it,
                                                                it.animator,
                                                                it.viewPortHandler)
                                           },
                                           private val bubbleChartRendererFactory: (CombinedChart) -> BubbleChartRenderer = {
                                               BubbleChartRenderer(it,
                                                                   it.animator,
                                                                   it.viewPortHandler)
                                           },
                                           private val lineChartRendererFactory: (CombinedChart) -> LineChartRenderer = {
                                               LineChartRenderer(it,
                                                                 it.animator,
                                                                 it.viewPortHandler)
                                           },
                                           private val candleStickChartRendererFactory: (CombinedChart) -> CandleStickChartRenderer = {
                                               CandleStickChartRenderer(it,
                                                                        it.animator,
                                                                        it.viewPortHandler)
                                           },
                                           private val scatterChartRendererFactory: (CombinedChart) -> ScatterChartRenderer = {
                                               ScatterChartRenderer(it,
                                                                    it.animator,
                                                                    it.viewPortHandler)
                                           }

                                           ) :
    CombinedChartRenderer(chart, chart.animator, chart.viewPortHandler) {
    // Each call rebuilds the list from the chart's current data, so after a data type is added or
    // removed it must run again for the renderers to match.
    override fun createRenderers() {
        // Clearing first keeps a repeated call from leaving stale renderers or doubling existing
        // ones.
        mRenderers.clear()

        // mChart is a weak reference; if the chart is gone or is not a CombinedChart, the method
        // returns with the list left empty and nothing is drawn.
        val chart = mChart.get() as? CombinedChart ?: return

        // Null draw-order entries are skipped. Array order becomes list order, so later renderers
        // paint over earlier ones. For example, draw order [BAR, LINE] with bar data but no line
        // data yields one bar renderer. A type listed twice gets two renderers.
        for (drawOrder in chart.drawOrder.filterNotNull()) {
            when (drawOrder) {
                DrawOrder.BAR -> {
                    // A null check on the chart's sub-data is the only gate here; data that is
                    // present but holds no entries still gets a renderer.
                    if (chart.barData != null)
                        mRenderers.add(barChartRendererFactory(chart))
                }
                DrawOrder.BUBBLE -> {
                    if (chart.bubbleData != null)
                        mRenderers.add(bubbleChartRendererFactory(chart))
                }
                DrawOrder.LINE -> {
                    if (chart.lineData != null)
                        mRenderers.add(lineChartRendererFactory(chart))
                }
                DrawOrder.CANDLE -> {
                    if (chart.candleData != null)
                        mRenderers.add(candleStickChartRendererFactory(chart))
                }
                DrawOrder.SCATTER -> {
                    if (chart.scatterData != null)
                        mRenderers.add(scatterChartRendererFactory(chart))
                }
            }
        }
    }
}
