/*
 * Styles a moving-average LineDataSet in place. It is plotted against the right y axis as a bare
 * line with no circles or value labels, and highlighting is turned off for it.
 */
package com.privovio.chipkstockholder.view.stockdetail.legalperson

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineDataSet

/**
 * 均線顯示格式化
 */
class MovingAverageLineFormatter {

    /**
     * 格式化
     */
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

internal fun movingAverageLineFormatter(): MovingAverageLineFormatter = MovingAverageLineFormatter()
