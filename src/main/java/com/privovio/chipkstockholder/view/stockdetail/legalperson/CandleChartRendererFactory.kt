package com.privovio.chipkstockholder.view.stockdetail.legalperson

import com.privovio.chipkstockholder.view.chart.HighlightClosePriceCandleStickChartRenderer
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.renderer.CandleStickChartRenderer

/**
 * 建立 [CandleStickChartRenderer]
 */
internal val CandleChartRendererFactory: (CombinedChart) -> CandleStickChartRenderer = { chart ->
    HighlightClosePriceCandleStickChartRenderer(
        chart,
        chart.animator,
        chart.viewPortHandler
    )
}

/**
 * The candle renderer of the legal person candle chart.
 */
internal fun candleChartRendererFunction(): (CombinedChart) -> CandleStickChartRenderer = CandleChartRendererFactory
