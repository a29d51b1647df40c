/*
 * Formats the first chart's percentage-axis labels. Only a label falling exactly on axisMinimum is
 * replaced by the "(%)" unit; all other values pass through DECIMAL_FORMATTER_HUNDREDTHS.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import com.privovio.chipkstockholder.view.chart.DECIMAL_FORMATTER_HUNDREDTHS
import com.github.mikephil.charting.components.AxisBase

/**
 * 第一張圖 百分比軸 描述轉換(最小值顯示單位)
 */
internal object FirstChartValueFormatter : (Float, AxisBase) -> String {
    override fun invoke(value: Float, axis: AxisBase): String {
        return if (value == axis.axisMinimum) {
            "(%)"
        } else {
            DECIMAL_FORMATTER_HUNDREDTHS.format(value)
        }
    }
}
