/*
 * Formats a shareholding value for the tooltip. NaN, which SecondChartDataMapper yields when no
 * entry matches, shows the app_dash string; other values use
 * DECIMAL_FORMATTER_HUNDREDTHS_PERCENTAGE.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.view.chart.DECIMAL_FORMATTER_HUNDREDTHS_PERCENTAGE

/**
 * 提示框 - 顯示股權百分比格式
 */
internal class ShareholdingFormatter(
    private val fragment: MajorShareholderFragment
) : (Float) -> String {
    override fun invoke(value: Float): String {
        return if (value.isNaN()) fragment.getString(R.string.app_dash) else DECIMAL_FORMATTER_HUNDREDTHS_PERCENTAGE.format(value)
    }
}
