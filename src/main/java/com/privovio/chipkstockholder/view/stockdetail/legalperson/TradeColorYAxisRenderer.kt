/*
 * Colours each label on a trade chart's y axis by its value. getRelativeColorId picks a colour
 * resource for the value, and barChart's context resolves it to a colour int.
 */
package com.privovio.chipkstockholder.view.stockdetail.legalperson

import com.privovio.chipkstockholder.model.util.getRelativeColorId
import com.privovio.chipkstockholder.view.chart.ColorYAxisRenderer
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.YAxis

/**
 * base is what ColorYAxisRenderer draws for, while barChart is used only as the context that
 * resolves colours.
 */
class TradeColorYAxisRenderer(
    base: BarChart,
    private val barChart: BarChart,
    dependency: YAxis.AxisDependency
) : ColorYAxisRenderer(base, dependency) {
    override fun getLabelColor(value: Float, text: String): Int {
        // The label text is ignored; only the numeric value decides the colour.
        val colorId = value.getRelativeColorId()
        return barChart.context.getColor(colorId)
    }
}

/**
 * The right y axis renderer of a trade bar chart: labels coloured by their sign.
 */
internal fun tradeRightYAxisRenderer(
    base: BarChart,
    barChart: BarChart,
    dependency: YAxis.AxisDependency
): TradeColorYAxisRenderer = TradeColorYAxisRenderer(base, barChart, dependency)
