/*
 * Builds an axis label formatter that takes the time stored for an x value in indexDateMap, passes
 * it through CalendarUtil.getTaiwanTime and formats it with MONTH_SLASH_DATE_FORMATTER. An x value
 * without an entry gets an empty label.
 */
package com.privovio.chipkstockholder.view.stockdetail.voucher

import com.privovio.chipkstockholder.model.util.CalendarUtil
import com.privovio.chipkstockholder.view.chart.MONTH_SLASH_DATE_FORMATTER

private fun VoucherFragment.MediatorData.Data2.getMonthDateLabelFormatter(): (Float) -> String {
    return { value ->
        indexDateMap[value]?.let { time ->
            val taiwanTime = CalendarUtil.getTaiwanTime(time)
            MONTH_SLASH_DATE_FORMATTER.format(taiwanTime.time)
        } ?: ""
    }
}
