/*
 * Turns a chart x index into a month/date label by looking it up in Data2.indexDateMap; an index
 * with no entry gets an empty label.
 */
package com.privovio.chipkstockholder.view.market.taiexhistory

import com.privovio.chipkstockholder.model.util.CalendarUtil
import com.privovio.chipkstockholder.view.chart.MONTH_SLASH_DATE_FORMATTER

private class TaiexDateAxisFormatter(
    private val data: TaiexHistoryFragment.MediatorData.Data2
) : (Float) -> String {
    override fun invoke(index: Float): String {
        return data.indexDateMap[index]?.let {
            MONTH_SLASH_DATE_FORMATTER.format(CalendarUtil.getTaiwanTime(it).time)
        } ?: ""
    }
}
