/*
 * Labels the bar chart's x axis with whole hours at fixed positions 60 units apart, starting at 15
 * for 9:00; every other position stays blank.
 */
package com.privovio.chipkstockholder.view.stockdetail.trend

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class DetailTrendBarChartXAxisValueFormatter : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return when (value) {
            15F -> "9:00"
            75F -> "10:00"
            135F -> "11:00"
            195F -> "12:00"
            255F -> "13:00"
            else -> ""
        }
    }
}
