package com.privovio.chipkstockholder.view.stockdetail.legalperson

import com.privovio.chipkstockholder.model.util.CalendarUtil
import com.privovio.chipkstockholder.view.chart.MONTH_SLASH_DATE_FORMATTER

/**
 * X軸標籤轉換器
 */
internal class DateLabelFormatter(
    private val data2: LegalPersonFragment.MediatorData.Data2
) : (Float) -> String {

    override fun invoke(indexFloat: Float): String {
        // The lookup needs an exact float key. Fractional or out-of-range axis values, such as
        // 2.5f or -1f, get an empty label.
        val timeInMillis = data2.indexDateMap[indexFloat] ?: return ""
        val date = CalendarUtil.getTaiwanTime(timeInMillis)
        return MONTH_SLASH_DATE_FORMATTER.format(date.time)
    }

}

/**
 * The date labels of the x axis, from the data's index to date map.
 */
internal fun dateAxisFormatter(data2: LegalPersonFragment.MediatorData.Data2): (Float) -> String =
    DateLabelFormatter(data2)
