/*
 * Request body for the Multiple API; Gson takes its field names from the Key constants, so the
 * JSON uses Commodity and MinuteInterval instead of the property names.
 */
package com.privovio.chipkstockholder.model.realtime

import com.google.gson.annotations.SerializedName

/**
 * CandleStickChartTick的參數物件
 *
 * @param commKey 指定的商品key
 * @param minuteInterval 指定回傳的k線為幾分鐘的
 */
data class CandleStickChartTickValue(
    @SerializedName(Key.COMMKEY) val commKey: String,
    @SerializedName(Key.MINUTEINTERVAL) val minuteInterval: Int,
) {

    companion object Key {
        internal const val MINUTEINTERVAL = "MinuteInterval"
        internal const val COMMKEY = "Commodity"
    }
}
