/*
 * Y-axis renderer whose label color depends on the label's value: getRelativeColorId maps the
 * value to a color resource, resolved through the context of the barChart argument rather than the
 * chart given to the base class.
 */
package com.privovio.chipkstockholder.view.market.taiexhistory

import com.privovio.chipkstockholder.model.util.getRelativeColorId
import com.privovio.chipkstockholder.view.chart.ColorYAxisRenderer
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.YAxis

/**
 * Colors y-axis labels according to their value.
 */
internal class LegalPersonLabelRenderer(
    chart: BarChart,
    private val barChart: BarChart,
    dependency: YAxis.AxisDependency,
) : ColorYAxisRenderer(chart, dependency) {

    override fun getLabelColor(value: Float, text: String): Int {
        return barChart.context.getColor(value.getRelativeColorId())
    }
}
