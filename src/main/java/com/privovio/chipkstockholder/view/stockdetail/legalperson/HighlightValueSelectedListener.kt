package com.privovio.chipkstockholder.view.stockdetail.legalperson

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

/**
 * 自訂高亮監聽器
 */
class HighlightValueSelectedListener(
    /**
     * 高亮顯示位置
     */
    private val highlightChart: (x: Float) -> Unit
) : OnChartValueSelectedListener {

    /**
     * 選取到資料
     */
    override fun onValueSelected(e: Entry, h: Highlight) {
        highlightChart(e.x)
    }

    /**
     * 沒有選取資料
     */
    override fun onNothingSelected() {
        // Uses the same NaN as the gesture listener, so both paths signal "no highlight" the same
        // way.
        highlightChart(Float.NaN)
    }
}

/**
 * Selecting a value highlights its x in every chart; selecting nothing clears the highlight.
 */
internal fun chartValueSelectedListener(highlightChart: (x: Float) -> Unit): HighlightValueSelectedListener =
    HighlightValueSelectedListener(highlightChart)
