/*
 * Pairs a commodity key with a minute interval and converts them to and from a JSON string, under
 * the Commodity and MinuteInterval fields.
 */
package com.privovio.publicfeature.additionalinformation.common.candlestick

import org.json.JSONObject

class CandlestickChartTickRequestValue(
    val commKey: String,
    val minuteInterval: Int
) {
    /**
     * 取得序列化可用的資料
     */
    fun toJsonString(): String {
        return JSONObject()
            .put(ARG_COMMODITY, commKey)
            .put(ARG_MINUTE_INTERVAL, minuteInterval)
            .toString()
    }

    companion object {
        /**
         * 股票代號預設欄位
         */
        private const val ARG_COMMODITY = "Commodity"

        /**
         * 資料的時間分鐘間格
         */
        private const val ARG_MINUTE_INTERVAL = "MinuteInterval"

        /**
         * 從json string 還原成 [CandlestickChartTickRequestValue] 物件
         */
        fun fromJsonString(string: String): CandlestickChartTickRequestValue {
            // This reads back what toJsonString writes. getString and getInt throw JSONException
            // when a field is missing or cannot be converted.
            val jsonObject = JSONObject(string)
            val commKey = jsonObject.getString(ARG_COMMODITY)
            val minuteInterval = jsonObject.getInt(ARG_MINUTE_INTERVAL)
            return CandlestickChartTickRequestValue(
                commKey = commKey,
                minuteInterval = minuteInterval
            )
        }
    }
}
