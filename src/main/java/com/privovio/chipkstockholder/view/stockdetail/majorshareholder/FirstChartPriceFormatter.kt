/*
 * Formats price-axis labels. A value exactly equal to the axis minimum shows the unit text instead
 * of a number, and every other value goes through toFormatPrice.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import com.privovio.chipkstockholder.model.util.toFormatPrice
import com.github.mikephil.charting.components.AxisBase

/**
 * 第一張圖 價格軸 描述轉換(最小值顯示單位)
 */
internal object FirstChartPriceFormatter : (Float, AxisBase) -> String {
    override fun invoke(value: Float, axis: AxisBase): String {
        return if (value == axis.axisMinimum) {
            "(元)"
        } else {
            value.toFormatPrice()
        }
    }
}
