/*
 * Holds one row of a stock's daily trading history, filled in by Gson from JSON whose keys are the
 * @SerializedName strings rather than the Kotlin property names.
 */
package com.privovio.chipkstockholder.model.dtno

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable String, so a key missing from the JSON leaves its property null.
 * Prices, moving averages, net trades and volume stay as unparsed text that callers must convert
 * themselves.
 */
data class StockLegalPersonTradeHistory(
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
    @SerializedName("5MA")
    val movingAverageFiveDay: String?,
    @SerializedName("20MA")
    val movingAverageTwentyDay: String?,
    @SerializedName("60MA")
    val movingAverageSixtyDay: String?,
    @SerializedName("外資買賣超")
    val foreignTrade: String?,
    @SerializedName("投信買賣超")
    val investmentTrustTrade: String?,
    @SerializedName("自營商買賣超")
    val dealerTrade: String?,
    @SerializedName("漲跌")
    val priceChanged: String?,
    @SerializedName("成交量")
    val totalVolume: String?
)
