/*
 * Styles a moving-average line data set in place: plots it against the right y axis, hides values
 * and circles, turns highlighting off and colors it from a resource, falling back to white when
 * getColorCompat returns null.
 */
package com.privovio.chipkstockholder.view.market.taiexhistory

import android.graphics.Color
import androidx.annotation.ColorRes
import com.privovio.chipkstockholder.ext.getColorCompat
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineDataSet

private class MaDataSetFormatter(
    private val fragment: TaiexHistoryFragment
) {

    fun format(
        dataSet: LineDataSet,
        @ColorRes colorResId: Int
    ) {
        dataSet.apply {
            axisDependency = YAxis.AxisDependency.RIGHT

            setDrawValues(false)
            setDrawCircles(false)
            color = fragment.getColorCompat(colorResId) ?: Color.WHITE
            isHighlightEnabled = false
        }
    }
}
