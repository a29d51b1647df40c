/*
 * Draws the y-axis price labels of the trend chart, coloring each one by comparing its two-decimal
 * value with refPrice. Above it uses app_ff4a41_red, below app_43d159_green, and equal
 * app_ffffff_white.
 */
package com.privovio.chipkstockholder.view.stockdetail.trend

import android.content.Context
import android.graphics.Canvas

import com.privovio.chipkstockholder.R
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

import java.text.DecimalFormat

class DetailTrendLineChartYAxisRenderer(
    viewPortHandler: ViewPortHandler,
    yAxis: YAxis,
    trans: Transformer,
    private val context: Context,
    private val refPrice: String
) : YAxisRenderer(viewPortHandler, yAxis, trans) {

    override fun drawYLabels(c: Canvas?, fixedPosition: Float, positions: FloatArray?, offset: Float) {
        // Skips the bottom or top entry when that label is disabled. For example, with mEntryCount
        // 5 and both disabled, only indices 1 to 3 are drawn.
        val from = if (!mYAxis.isDrawBottomYLabelEntryEnabled) 1 else 0
        val to = if (mYAxis.isDrawTopYLabelEntryEnabled) mYAxis.mEntryCount else (mYAxis.mEntryCount - 1)
        for (i in from until to) {
            // The value is formatted and then parsed back, so the comparison uses the rounded
            // text. For example, 10.004 becomes 10.00 and counts as equal to a refPrice of "10".
            val labelText = DecimalFormat("##0.00").format(mYAxis.mEntries[i])
            val labelValue = DecimalFormat("##0.00").parse(labelText)!!.toFloat()
            // refPrice must parse as a float here.
            if (labelValue > refPrice.toFloat())
                mAxisLabelPaint.color = context.getColor(R.color.app_ff4a41_red)
            else if (labelValue < refPrice.toFloat())
                mAxisLabelPaint.color = context.getColor(R.color.app_43d159_green)
            else if (labelValue == refPrice.toFloat()) mAxisLabelPaint.color =
                context.getColor(R.color.app_ffffff_white)
            // positions holds (x, y) pairs, so the y of entry i is at index i*2+1. Nothing is
            // drawn when c is null.
            c?.run { drawText(labelText, fixedPosition, positions!![i * 2 + 1] + offset, mAxisLabelPaint) }
        }
    }
}
