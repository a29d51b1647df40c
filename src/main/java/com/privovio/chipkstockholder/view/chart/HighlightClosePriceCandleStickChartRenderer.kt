package com.privovio.chipkstockholder.view.chart

import android.graphics.Canvas
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider
import com.github.mikephil.charting.renderer.CandleStickChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Draws a candle's highlight lines through its close price (not the middle of low and high), so
 * the horizontal line marks the price the candle closed at.
 */
class HighlightClosePriceCandleStickChartRenderer(
    chart: CandleDataProvider,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : CandleStickChartRenderer(chart, animator, viewPortHandler) {

    override fun drawHighlighted(c: Canvas, indices: Array<out Highlight>) {
        val candleData = mChart.candleData ?: return
        for (high in indices) {
            val set = candleData.getDataSetByIndex(high.dataSetIndex) ?: continue
            if (!set.isHighlightEnabled) continue
            val entry = set.getEntryForXValue(high.x, high.y) ?: continue
            val pixel = mChart.getTransformer(set.axisDependency)
                .getPixelForValues(entry.x, entry.close * mAnimator.phaseY)
            high.setDraw(pixel.x.toFloat(), pixel.y.toFloat())
            drawHighlightLines(c, pixel.x.toFloat(), pixel.y.toFloat(), set)
        }
    }
}
