/*
 * Forwards chart selection changes to highlightChart. A selected entry passes its X value, and
 * losing the selection passes NaN, the same clear signal the gesture listener sends.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

/**
 * 選取折線後的listener(提示框處理)
 */
internal class ChartValueSelectedListener(
    private val highlightChart: (Float) -> Unit
) : OnChartValueSelectedListener {
    override fun onValueSelected(e: Entry, h: Highlight) {
        highlightChart(e.x)
    }

    override fun onNothingSelected() {
        highlightChart(Float.NaN)
    }
}
