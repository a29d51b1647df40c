/*
 * Holds one row of daily market index history, deserialized by Gson with each property bound to
 * the JSON key in its @SerializedName annotation.
 */
package com.privovio.chipkstockholder.model.dtno

import com.google.gson.annotations.SerializedName

/**
 * The per-stock row uses different moving-average keys. This row has no volume or per-party
 * trades, but a turnover amount and one combined net-trade amount instead. All values stay
 * nullable strings.
 */
data class TaiexHistory (
    @SerializedName("日期")
    val date: String?,
    @SerializedName("開盤價")
    val openPrice: String?,
    @SerializedName("最高價")
    val highestPrice: String?,
    @SerializedName("最低價")
    val lowestPrice: String?,
    @SerializedName("收盤價")
    val closePrice: String?,
    @SerializedName("日5MA")
    val movingAverageFiveDay: String?,
    @SerializedName("日20MA")
    val movingAverageTwentyDay: String?,
    @SerializedName("日60MA")
    val movingAverageSixtyDay: String?,
    @SerializedName("成交金額(億)")
    val totalVolumeInHundredMillion: String?,
    @SerializedName("三大法人買賣超金額(千)")
    val legalPersonTradeInThousand: String?,
    @SerializedName("漲跌")
    val priceChanged: String?
)
