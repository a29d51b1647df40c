/*
 * Builds the bar renderer for a combined chart: a VerticalHighlighterBarChartRenderer wired to
 * that chart's own animator and viewport handler, with its highlight stroke width set to 1.
 */
package com.privovio.chipkstockholder.view.stockdetail.voucher

import com.privovio.chipkstockholder.view.chart.VerticalHighlighterBarChartRenderer
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.renderer.BarChartRenderer

internal object BarChartRendererFactory : ((CombinedChart) -> BarChartRenderer) {

    override fun invoke(chart: CombinedChart): BarChartRenderer {
        return VerticalHighlighterBarChartRenderer(chart, chart.animator, chart.viewPortHandler).apply {
            setHighlightStrokeWidth(1f)
        }
    }
}
