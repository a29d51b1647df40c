package com.privovio.chipkstockholder.view.chart

import android.graphics.Matrix
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.DecimalFormat

/** 1,234.56 */
val DECIMAL_FORMATTER_HUNDREDTHS = DecimalFormat("#,##0.00")

/** 1,234.5 */
val DECIMAL_FORMATTER_TENTHS = DecimalFormat("#,##0.0")

/** 12.34% (the value is already in percent) */
val DECIMAL_FORMATTER_HUNDREDTHS_PERCENTAGE = DecimalFormat("#,##0.00'%'")

/** 12.3% (the value is already in percent) */
val DECIMAL_FORMATTER_TENTHS_PERCENTAGE = DecimalFormat("#,##0.0'%'")

/** +1.23 / -1.23 */
val DECIMAL_SIGNED_FORMATTER_HUNDREDTHS = DecimalFormat("+#,##0.00;-#,##0.00")

/** 1,234 */
val INTEGER_FORMATTER = DecimalFormat("#,##0")

/**
 * What a chart shows while it has no data: data of the chart's kinds, with no entries.
 */
val EMPTY_BAR_DATA = BarData()

val EMPTY_LINE_DATA = LineData()

val EMPTY_COMBINED_DATA = CombinedData()

/** A candle and line (moving averages) chart with no entries. */
val EMPTY_LEGAL_PERSON_COMBINED_DATA = CombinedData().apply {
    setData(CandleData())
    setData(LineData())
}

/** A line and bar chart with no entries. */
val EMPTY_LINE_BAR_COMBINED_DATA = CombinedData().apply {
    setData(LineData())
    setData(BarData())
}

/**
 * True for no data and for data without entries.
 */
fun ChartData<*>?.isNullOrEmpty(): Boolean = this == null || entryCount == 0

/**
 * Entry lists compared by their values (x, y, and a candle's open/high/low/close or a stacked
 * bar's values), since Entry itself has no value equality.
 */
infix fun <T : Entry> List<T>.entriesEquals(other: List<T>): Boolean {
    if (size != other.size) return false
    for (i in indices) {
        if (!entryEquals(this[i], other[i])) return false
    }
    return true
}

private fun entryEquals(a: Entry, b: Entry): Boolean {
    if (a.javaClass != b.javaClass) return false
    if (a.x != b.x || a.y != b.y) return false
    if (a is CandleEntry && b is CandleEntry) {
        return a.open == b.open && a.high == b.high && a.low == b.low && a.close == b.close
    }
    if (a is BarEntry && b is BarEntry) {
        return (a.yVals ?: floatArrayOf()).contentEquals(b.yVals ?: floatArrayOf())
    }
    return true
}

/**
 * Puts the chart's vertical touch translation back to 0, so new data is not shown scrolled.
 */
fun BarLineChartBase<*>.resetMatrixTransY() {
    val matrix = viewPortHandler.matrixTouch
    val values = FloatArray(9)
    matrix.getValues(values)
    values[Matrix.MTRANS_Y] = 0f
    matrix.setValues(values)
    viewPortHandler.refresh(matrix, this, true)
}

/**
 * A ValueFormatter that formats each value with [format].
 */
fun valueFormatter(format: (Float) -> String): ValueFormatter = object : ValueFormatter() {
    override fun getFormattedValue(value: Float): String = format(value)
}

/**
 * This function as a ValueFormatter.
 */
@JvmName("toValueFormatter")
fun ((Float) -> String).valueFormatter(): ValueFormatter = valueFormatter(this)

/**
 * A ValueFormatter for axis labels that formats each value with [format], given the axis.
 */
fun axisValueFormatter(format: (Float, AxisBase?) -> String): ValueFormatter = object : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String = format(value, axis)
}
