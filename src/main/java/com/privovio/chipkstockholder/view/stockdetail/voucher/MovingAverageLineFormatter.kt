/*
 * Styles a line data set in place: it is plotted against the right axis, drawn as a bare line
 * without circles or value labels, and excluded from highlighting.
 */
package com.privovio.chipkstockholder.view.stockdetail.voucher

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineDataSet

class MovingAverageLineFormatter {

    fun format(lineDataSet: LineDataSet) {
        lineDataSet.apply {
            axisDependency = YAxis.AxisDependency.RIGHT
            setDrawCircleHole(false)
            setDrawCircles(false)
            setDrawValues(false)
            isHighlightEnabled = false
        }
    }
}
