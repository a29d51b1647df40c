/*
 * Builds a HighlightClosePriceCandleStickChartRenderer for a given combined chart from that
 * chart's own animator and view port handler, returning it as the base CandleStickChartRenderer
 * type.
 */
package com.privovio.chipkstockholder.view.market.taiexhistory

import com.privovio.chipkstockholder.view.chart.HighlightClosePriceCandleStickChartRenderer
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.renderer.CandleStickChartRenderer

/**
 * Creates the candle renderer for a [CombinedChart].
 */
private object CombinedChartRendererFactory : ((CombinedChart) -> CandleStickChartRenderer) {
    override fun invoke(chart: CombinedChart): CandleStickChartRenderer = HighlightClosePriceCandleStickChartRenderer(
        chart,
        chart.animator,
        chart.viewPortHandler
    )
}
