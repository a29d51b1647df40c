/*
 * Y-axis renderer that colours each label against a reference price. The lowest drawn label sits
 * on a green box and the highest on a red box, both in white text. Labels in between are red above
 * refPrice, green below it and white when equal. refPrice must parse as a float, or toFloat
 * throws.
 */
package com.privovio.chipkstockholder.view.stockdetail.trend

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import com.privovio.chipkstockholder.R
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler
import java.text.DecimalFormat

class DetailTrendLineChartChangeYAxisRenderer(
    private val viewPortHandler: ViewPortHandler,
    yAxis: YAxis,
    trans: Transformer,
    private val context: Context,
    private val refPrice: String
) : YAxisRenderer(viewPortHandler, yAxis, trans) {

    override fun drawYLabels(
        c: Canvas?,
        fixedPosition: Float,
        positions: FloatArray?,
        offset: Float
    ) {
        val from = if (mYAxis.isDrawBottomYLabelEntryEnabled) 0 else 1
        // from and to skip the bottom or top entry when the axis disables drawing it, so the boxes
        // land on the lowest and highest labels actually drawn.
        val to = if (mYAxis.isDrawTopYLabelEntryEnabled) mYAxis.mEntryCount else (mYAxis.mEntryCount - 1)

        for(i in from until to) {
            val text = DecimalFormat("##0.00").format(mYAxis.mEntries[i])
            // Parsing the formatted text back compares the value as displayed: an entry of 10.004
            // shows as 10.00 and counts as equal to a refPrice of 10.
            val value = DecimalFormat("##0.00").parse(text).toFloat()
            val paint = Paint()
            when {
                // With a single drawn label, from equals to - 1 and this branch wins, so that
                // label gets the green box.
                i == from -> {
                    paint.color =  context.getColor(R.color.app_43d159_green)
                    mAxisLabelPaint.color = context.getColor(R.color.app_ffffff_white)
                    // positions holds x,y pairs, so index i * 2 + 1 is this label's y; the box
                    // spans from 30 above to 5 below the text baseline.
                    c?.drawRect(viewPortHandler.offsetLeft() - 8f , positions!![i * 2 + 1] + offset - 30, 8f, (positions[i * 2 + 1] + offset + 5), paint)
                }
                i == to - 1 -> {
                    paint.color =  context.getColor(R.color.app_ff4a41_red)
                    mAxisLabelPaint.color = context.getColor(R.color.app_ffffff_white)
                    c?.drawRect(viewPortHandler.offsetLeft() - 8f , positions!![i * 2 + 1] + offset - 30, 8f, (positions[i * 2 + 1] + offset + 5), paint)
                }
                else -> {
                    when {
                        value > refPrice.toFloat() -> {
                            mAxisLabelPaint.color = context.getColor(R.color.app_ff4a41_red)
                        }
                        value < refPrice.toFloat() -> {
                            mAxisLabelPaint.color = context.getColor(R.color.app_43d159_green)
                        }
                        value == refPrice.toFloat() -> {
                            mAxisLabelPaint.color = context.getColor(R.color.app_ffffff_white)
                        }
                    }
                }
            }
            c?.drawText(text, fixedPosition, positions!![i * 2 + 1] + offset, mAxisLabelPaint)
        }
    }
}
