/*
 * Gson maps one stock's event record from JSON, matched to the Chinese field names, and each event
 * value arrives as a raw string.
 */
package com.privovio.publicfeature.stockevent.repository

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Gson can use the no-arg constructor and any absent key stays an
 * empty string.
 */
data class ResponseStockEvent(
    @SerializedName("股票代號")
    val stockId: String = "",
    @SerializedName("處置剩餘天數_最大")
    val disposition: String = "",
    @SerializedName("月營收公告")
    val monthlyRevenue: String = "",
    @SerializedName("財報公告")
    val financialStatement: String = "",
    @SerializedName("除息日")
    val exDividend: String = "",
    @SerializedName("除權日")
    val exRight: String = "",
    @SerializedName("法說會")
    val investorConference: String = "",
    @SerializedName("股東會")
    val shareholdersMeeting: String = "",
    @SerializedName("申報轉讓")
    val transferRegistration: String = "",
    @SerializedName("新股上市")
    val newShareIssuance: String = ""
)
