/*
 * Supplies the candle-stick renderer for a combined chart, a
 * HighlightClosePriceCandleStickChartRenderer built from that chart's animator and viewport
 * handler; each call returns a new instance.
 */
package com.privovio.chipkstockholder.view.stockdetail.voucher

import com.privovio.chipkstockholder.view.chart.HighlightClosePriceCandleStickChartRenderer
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.renderer.CandleStickChartRenderer

internal object CandleStickRendererFactory : ((CombinedChart) -> CandleStickChartRenderer) {
    override fun invoke(chart: CombinedChart): CandleStickChartRenderer =
        HighlightClosePriceCandleStickChartRenderer(
            chart,
            chart.animator,
            chart.viewPortHandler
        )
}
