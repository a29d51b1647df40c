/*
 * Replaces YAxisRenderer's label drawing so that each label can have its own colour. The view
 * port, axis and transformer all come from the given chart for the chosen side. Subclasses supply
 * only the colour.
 */
package com.privovio.chipkstockholder.view.chart

import android.graphics.Canvas
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.renderer.YAxisRenderer

/**
 * A y axis renderer that draws each label in its own colour, given by [getLabelColor] from the
 * label's value and text.
 */
abstract class ColorYAxisRenderer(
    chart: BarLineChartBase<*>,
    dependency: YAxis.AxisDependency
) : YAxisRenderer(chart.viewPortHandler, chart.getAxis(dependency), chart.getTransformer(dependency)) {

    abstract fun getLabelColor(value: Float, text: String): Int

    override fun drawYLabels(c: Canvas, fixedPosition: Float, positions: FloatArray, offset: Float) {
        // Leaves out the bottom label (index 0) or the top one (last index) when the axis is set
        // not to draw it. For example, 5 entries with both off draws indices 1 to 3.
        val from = if (mYAxis.isDrawBottomYLabelEntryEnabled) 0 else 1
        val to = if (mYAxis.isDrawTopYLabelEntryEnabled) mYAxis.mEntryCount else mYAxis.mEntryCount - 1
        for (i in from until to) {
            val text = mYAxis.getFormattedLabel(i)
            // The paint is shared by all labels, so its colour is set again before each label is
            // drawn.
            mAxisLabelPaint.color = getLabelColor(mYAxis.mEntries[i], text)
            c.drawText(text, fixedPosition, positions[i * 2 + 1] + offset, mAxisLabelPaint)
        }
    }
}
