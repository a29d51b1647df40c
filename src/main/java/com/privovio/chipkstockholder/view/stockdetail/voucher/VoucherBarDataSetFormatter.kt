/*
 * Styles a bar data set in place for the right axis, with the given highlight color and no value
 * labels.
 */
package com.privovio.chipkstockholder.view.stockdetail.voucher

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.Entry

class VoucherBarDataSetFormatter(
    private val highlightColor: Int,
    private val getVoucherBarDataSetColor: (List<Entry>) -> List<Int>
) {

    fun format(barDataSet: BarDataSet) {
        barDataSet.apply {
            axisDependency = YAxis.AxisDependency.RIGHT
            setHighLightColor(highlightColor)
            // Colors are computed from the entries present now, so format must run after the
            // values are set or the colors will not match the bars.
            colors = getVoucherBarDataSetColor(values)
            setDrawValues(false)
        }
    }
}
