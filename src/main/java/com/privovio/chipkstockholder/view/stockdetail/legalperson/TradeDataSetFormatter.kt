/*
 * Styles a trade BarDataSet in place: right y axis, the given highlight colour, no value labels,
 * and one colour per entry computed from the entries by getTradeDataSetColor.
 */
package com.privovio.chipkstockholder.view.stockdetail.legalperson

import androidx.annotation.ColorInt
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.Entry

class TradeDataSetFormatter(
    @ColorInt private val highlightColor: Int,
    private val getTradeDataSetColor: (List<Entry>) -> List<Int>
) {

    fun format(barDataSet: BarDataSet) {
        barDataSet.apply {
            axisDependency = YAxis.AxisDependency.RIGHT
            setHighLightColor(highlightColor)
            //資料集
            val data = this.values
            // Colours are taken from the set's values at the time of the call, so format needs to
            // run again after the values change for colours to match the bars.
            colors = getTradeDataSetColor(data)
            setDrawValues(false)
        }
    }
}

internal fun tradeDataSetFormatter(
    @ColorInt highlightColor: Int,
    getTradeDataSetColor: (List<Entry>) -> List<Int>
): TradeDataSetFormatter = TradeDataSetFormatter(highlightColor, getTradeDataSetColor)
