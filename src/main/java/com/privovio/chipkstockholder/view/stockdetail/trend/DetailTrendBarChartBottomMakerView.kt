/*
 * Marker drawn under the bar chart that shows the highlighted entry's x position as a time label.
 */
package com.privovio.chipkstockholder.view.stockdetail.trend

import android.content.Context
import android.widget.TextView
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.model.util.NumberDefinition
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

class DetailTrendBarChartBottomMakerView(context: Context, layoutResource: Int) :
    MarkerView(context, layoutResource) {
    private var tvText: TextView = findViewById(R.id.x_time_makerView_textView)

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // A null entry passes a null x. The super call comes afterwards so that MarkerView
        // measures and lays out with the new text.
        tvText.text = NumberDefinition.transformXAxisToTime(e?.x)
        super.refreshContent(e, highlight)
    }
}
