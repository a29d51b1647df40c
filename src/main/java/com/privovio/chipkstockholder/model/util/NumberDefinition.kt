package com.privovio.chipkstockholder.model.util

import java.util.Locale

/**
 * Number rules shared by the quote rows and the trend chart.
 */
object NumberDefinition {

    /** 台股開盤時間 09:00, in minutes past midnight: x = 0 of the trend chart. */
    private const val MARKET_OPEN_MINUTE_OF_DAY = 9 * 60

    /**
     * 需要比較的漲跌停價: the limit-up price when the change is up, the limit-down price when it is
     * down, none when flat or unknown.
     */
    fun getNeedLimit(change: Double?, limitUp: Double?, limitDown: Double?): Double? = when {
        change == null -> null
        change > 0 -> limitUp
        change < 0 -> limitDown
        else -> null
    }

    /**
     * Whether the deal price has reached the given limit price.
     */
    fun isSameToLimit(rawDealPrice: Double?, limitPrice: Double?): Boolean =
        rawDealPrice != null && limitPrice != null && rawDealPrice == limitPrice

    /**
     * 走勢圖 X 軸 (minutes since the 09:00 open) to "HH:mm"; null without a value.
     */
    fun transformXAxisToTime(xAxis: Float?): String? {
        xAxis ?: return null
        val minuteOfDay = MARKET_OPEN_MINUTE_OF_DAY + xAxis.toInt()
        return String.format(Locale.US, "%02d:%02d", minuteOfDay / 60, minuteOfDay % 60)
    }
}
