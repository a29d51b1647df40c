/*
 * Holds one row of the 12917076 table as raw cell text, each field bound to its column by the
 * @SerializedName title.
 */
package com.privovio.publicfeature.stockrate.dtno12917076

import com.google.gson.annotations.SerializedName

data class ResponseDtno12917076(
    @SerializedName("股票代號")
    val stockId: String = "",
    @SerializedName("股票名稱")
    val stockName: String = "",
    @SerializedName("殖利率(%)")
    val yieldRate: String = "",
    @SerializedName("營收成長(%)")
    val revenueGrowthRate: String = "",
    @SerializedName("季線上")
    val isReachMonthLine: String = ""
)
