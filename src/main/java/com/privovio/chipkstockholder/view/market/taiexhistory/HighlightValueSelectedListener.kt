package com.privovio.chipkstockholder.view.market.taiexhistory

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

/**
 * Chart value selected listener.
 */
internal class HighlightValueSelectedListener(
    private val highlightChart: (Float) -> Unit
) : OnChartValueSelectedListener {

    /**
     * onValueSelected
     *
     * @param e Selected value Entry
     * @param h [Highlight]
     */
    override fun onValueSelected(e: Entry, h: Highlight) {
        // Passes the selected entry's x index to the highlight callback.
        highlightChart(e.x)
    }

    /**
     * onNothingSelected
     */
    override fun onNothingSelected() {
        // NaN means no highlight should be shown.
        highlightChart(Float.NaN)
    }

}
