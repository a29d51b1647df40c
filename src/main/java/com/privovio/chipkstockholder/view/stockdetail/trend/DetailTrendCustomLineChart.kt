/*
 * Line chart that, instead of the library's marker views, draws a short white tick under the plot
 * at each highlighted x. Like the bar chart, it blocks parent touch interception so that dragging
 * the highlight is not taken over by scrolling.
 */
package com.privovio.chipkstockholder.view.stockdetail.trend

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import com.github.mikephil.charting.charts.LineChart

class DetailTrendCustomLineChart(context: Context?, attrs: AttributeSet?) : LineChart(context, attrs) {
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    override fun drawMarkers(canvas: Canvas?) {
        if (isDrawMarkersEnabled && valuesToHighlight()) {
            val paint = Paint()
            paint.color = Color.WHITE
            var j = 0
            val length = mIndicesToHighlight.size
            while (j < length) {
                val highlight = mIndicesToHighlight[j]
                val pos = getMarkerPosition(highlight)
                if(mViewPortHandler.isInBounds(pos[0], pos[1])) {
                    // The tick runs from the content bottom down by extraBottomOffset, so with a
                    // zero offset it has no length.
                    canvas?.drawLine(pos[0], mViewPortHandler.contentBottom(), pos[0], mViewPortHandler.contentBottom() + extraBottomOffset, paint)
                }
                j++
            }
        }
    }
}
