/*
 * Gson fills one year's total dividend per record; both stay strings, null if the key is missing.
 */
package com.privovio.chipkstockholder.model.dtno

import com.google.gson.annotations.SerializedName

data class StockDividend(
        @SerializedName("年度") val year: String?,                              //年度
        @SerializedName("股利合計(元)") val latestDividend: String?,         //股利合計
)
