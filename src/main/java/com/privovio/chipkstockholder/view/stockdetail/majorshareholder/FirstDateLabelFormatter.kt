/*
 * Maps a first-chart x position to a month/date label. The position is looked up in the
 * index-to-time map, passed through CalendarUtil.getTaiwanTime and formatted.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import com.privovio.chipkstockholder.model.util.CalendarUtil
import com.privovio.chipkstockholder.view.chart.MONTH_SLASH_DATE_FORMATTER
import com.privovio.chipkstockholder.view.stockdetail.majorshareholder.MajorShareholderFragment.MediatorChartData

internal class FirstDateLabelFormatter(private val data: MediatorChartData.FirstMediatorChartData.FirstChartData2) : (Float) -> String {
    override fun invoke(x: Float): String {
        // The key must match exactly. 3.0f finds its timestamp, but 2.5f falls through to an empty
        // label.
        return data.indexDateMap[x]
                ?.let(CalendarUtil::getTaiwanTime)
                ?.let { MONTH_SLASH_DATE_FORMATTER.format(it.time) }
                ?: String()
    }
}
