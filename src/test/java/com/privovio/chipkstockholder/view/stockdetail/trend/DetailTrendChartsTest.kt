package com.privovio.chipkstockholder.view.stockdetail.trend

import android.app.Application
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.privovio.chipkstockholder.R

/**
 * The stock detail trend charts: a price line bound to the app's line chart and drawn by its renderer
 * is green below the reference price and red above it, split where it crosses the reference line; a
 * tap on the volume bars shows the bar's time in the marker under the chart.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DetailTrendChartsTest {

    /** Keeps each drawLines call: its colour and the segment's end points. */
    private class LineRecorder : Canvas() {
        val segments = mutableListOf<Pair<Int, FloatArray>>()

        override fun drawLines(pts: FloatArray, offset: Int, count: Int, paint: Paint) {
            segments += paint.color to pts.copyOfRange(offset, offset + 4)
        }
    }

    @Test
    fun lineCrossingTheReferencePriceIsGreenBelowAndRedAbove() {
        val chart = DetailTrendCustomLineChart(ApplicationProvider.getApplicationContext(), null)
        chart.setRenderer(DetailTrendLineChartRenderer(chart, chart.animator, chart.viewPortHandler, 100f))
        chart.data = LineData(listOf(LineDataSet(listOf(Entry(0f, 90f), Entry(10f, 110f)), "price")))
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        chart.layout(0, 0, 400, 300)

        val canvas = LineRecorder()
        chart.draw(canvas)

        val (belowColor, below) = canvas.segments[0]
        val (aboveColor, above) = canvas.segments[1]
        assertEquals(Color.parseColor("#43d159"), belowColor)
        assertEquals(Color.parseColor("#ee5142"), aboveColor)
        // the split point is where the line meets the reference price: x 5, y 100
        val crossing = chart.getPixelForValues(5f, 100f, YAxis.AxisDependency.LEFT)
        assertEquals(crossing.x.toFloat(), below[2], 0.5f)
        assertEquals(crossing.y.toFloat(), below[3], 0.5f)
        assertEquals(below[2], above[0], 0.01f)
        // the green part starts lower on screen (a lower price) than the red part ends
        assertTrue(below[1] > above[3])
    }

    @Test
    fun tapOnAVolumeBarShowsItsTimeUnderTheChart() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val chart = DetailTrendCustomBarChart(context, null)
        FrameLayout(context).addView(chart)
        val marker = DetailTrendBarChartBottomMakerView(context, R.layout.layout_detail_trend_x_time_maker_view)
        chart.setBarChartBottomMarkerView(marker)
        chart.data = BarData(listOf(BarDataSet((0 until 120).map { BarEntry(it.toFloat(), 1f + it % 7) }, "volume")))
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        chart.layout(0, 0, 600, 200)

        val bar = chart.getPixelForValues(75f, 1f, YAxis.AxisDependency.LEFT)
        val time = SystemClock.uptimeMillis()
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, bar.x.toFloat(), bar.y.toFloat(), 0))
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, bar.x.toFloat(), bar.y.toFloat(), 0))
        val canvas = LineRecorder()
        chart.draw(canvas)

        // x counts minutes from the 9:00 open
        assertEquals("10:15", marker.requireViewById<TextView>(R.id.x_time_makerView_textView).text.toString())
        assertEquals(75f, chart.highlighted.single().x, 0f)
    }
}
