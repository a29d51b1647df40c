/*
 * Bar chart that replaces the library's marker drawing with a bottom time marker and a white
 * vertical guide line at each highlighted bar. It also keeps parent views from intercepting touch
 * gestures. The marker view must be set through setBarChartBottomMarkerView; until then
 * drawMarkers draws nothing, not even the guide line.
 */
package com.privovio.chipkstockholder.view.stockdetail.trend

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import com.github.mikephil.charting.charts.BarChart

class DetailTrendCustomBarChart(context: Context?, attrs: AttributeSet?) : BarChart(context, attrs) {
    private var mMyBottomMarkerView: DetailTrendBarChartBottomMakerView? = null

    fun setBarChartBottomMarkerView(bottomMarkerView : DetailTrendBarChartBottomMakerView) {
        this.mMyBottomMarkerView = bottomMarkerView
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Stops scrolling parents from intercepting, so a drag across the chart keeps moving the
        // highlight instead of scrolling the page.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    override fun drawMarkers(canvas: Canvas?) {
        if (this.mMyBottomMarkerView != null && isDrawMarkersEnabled && valuesToHighlight()) {
            var j = 0
            val length = mIndicesToHighlight.size
            while (j < length) {
                val highlight = mIndicesToHighlight[j]
                val entry = mData.getEntryForHighlight(mIndicesToHighlight[j])
                val pos = getMarkerPosition(highlight)

                if(mViewPortHandler.isInBounds(pos[0], pos[1])) {
                    mMyBottomMarkerView?.refreshContent(entry, highlight)
                    // Centred on the highlight's x by shifting left by half the marker width, and
                    // anchored at the bottom edge of the content area.
                    mMyBottomMarkerView?.draw(canvas, pos[0] - (mMyBottomMarkerView?.width?.div(2))!!, mViewPortHandler.contentBottom())

                    val paint = Paint()
                    paint.strokeWidth = 1f
                    paint.color = Color.WHITE
                    canvas?.drawLine(pos[0], 0F, pos[0], mViewPortHandler.contentBottom(), paint)
                }
                j++
            }
        }
    }
}
