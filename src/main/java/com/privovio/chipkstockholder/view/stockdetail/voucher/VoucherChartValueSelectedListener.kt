/*
 * Forwards chart selection to highlightChart: a selected entry passes its x value, and clearing
 * the selection passes Float.NaN, which stands for no highlight.
 */
package com.privovio.chipkstockholder.view.stockdetail.voucher

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

private class VoucherChartValueSelectedListener(private val highlightChart: (Float) -> Unit) : OnChartValueSelectedListener {

    override fun onValueSelected(e: Entry, h: Highlight) {
        highlightChart.invoke(e.x)
    }

    override fun onNothingSelected() {
        highlightChart.invoke(Float.NaN)
    }
}
