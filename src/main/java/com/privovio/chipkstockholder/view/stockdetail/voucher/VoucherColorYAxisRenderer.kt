package com.privovio.chipkstockholder.view.stockdetail.voucher

import com.privovio.chipkstockholder.model.util.getRelativeColorId
import com.privovio.chipkstockholder.view.chart.ColorYAxisRenderer
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.YAxis

private class VoucherColorYAxisRenderer(chart: CombinedChart, private val contextChart: CombinedChart,
                                        dependency: YAxis.AxisDependency
) : ColorYAxisRenderer(chart, dependency) {

    /**
     * The colour depends only on the value, through getRelativeColorId. It is resolved with
     * contextChart's context, not chart's.
     */
    override fun getLabelColor(value: Float, text: String): Int =
        contextChart.context.getColor(value.getRelativeColorId())
}
