/*
 * Replaces the inherited bar renderer's highlight drawing with a thin stroke at each highlighted
 * entry's x, leaving all other drawing to BarChartRenderer. The stroke width is kept here and
 * copied onto the shared highlight paint on every draw, so a new value from
 * setHighlightStrokeWidth shows at the next redraw.
 */
package com.privovio.chipkstockholder.view.chart

import android.graphics.Canvas
import android.graphics.Paint
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Draws a bar chart's highlight as a vertical line through the highlighted bar, from the top to
 * the bottom of the content, instead of a shaded bar.
 */
class VerticalHighlighterBarChartRenderer(
    chart: BarDataProvider,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : BarChartRenderer(chart, animator, viewPortHandler) {

    /**
     * A canvas stroke width in pixels, as Paint.strokeWidth takes it; 1 until set.
     */
    private var highlightStrokeWidth: Float = 1f

    fun setHighlightStrokeWidth(width: Float) {
        highlightStrokeWidth = width
    }

    /**
     * Each highlight is skipped quietly when its data set index finds no set, its set has
     * highlighting off, or no entry matches its x and y, so a stale highlight after a data change
     * draws nothing.
     */
    override fun drawHighlighted(c: Canvas, indices: Array<out Highlight>) {
        val barData = mChart.barData ?: return
        for (high in indices) {
            val set = barData.getDataSetByIndex(high.dataSetIndex) ?: continue
            if (!set.isHighlightEnabled) continue
            val entry = set.getEntryForXValue(high.x, high.y) ?: continue
            // The y value is scaled by the animator's phase, so during a grow-in animation the
            // recorded point follows the bar's current height; only the x value decides where the
            // line is drawn.
            val pixel = mChart.getTransformer(set.axisDependency)
                .getPixelForValues(entry.x, entry.y * mAnimator.phaseY)
            // Records the computed pixel on the highlight as the point where it was drawn.
            high.setDraw(pixel.x.toFloat(), pixel.y.toFloat())
            // The highlight paint is shared with the inherited renderer, which fills shaded bars
            // with it, so style, width, colour and alpha are all set again on each pass; alpha is
            // forced opaque, so the set's highlight alpha has no effect on the line.
            mHighlightPaint.style = Paint.Style.STROKE
            mHighlightPaint.strokeWidth = highlightStrokeWidth
            mHighlightPaint.color = set.highLightColor
            mHighlightPaint.alpha = 255
            c.drawLine(
                pixel.x.toFloat(), mViewPortHandler.contentTop(),
                pixel.x.toFloat(), mViewPortHandler.contentBottom(),
                mHighlightPaint
            )
        }
    }
}
