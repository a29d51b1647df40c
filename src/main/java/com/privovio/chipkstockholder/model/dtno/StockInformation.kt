package com.privovio.chipkstockholder.model.dtno

import com.google.gson.annotations.SerializedName

/**
 * 籌碼K線股票資訊
 */
data class StockInformation(
    @SerializedName("年度")
    val year: String?,
    @SerializedName("產業分類")
    val industryClassification: String?,
    @SerializedName("上市上櫃")
    val tseOrEtc: String?,
    @SerializedName("交易所公告股本(千)")
    val equity: String?,
    @SerializedName("公告每股淨值(元)")
    val netWorth: String?,
    @SerializedName("EPS(近4季)")
    val eps: String?,
    @SerializedName("本益比")
    val pDivideERatio: String?,
    @SerializedName("淨值比")
    val netWorthRatio: String?,
    @SerializedName("ROE")
    val roe: String?,
    @SerializedName("ROA")
    val roa: String?,
    @SerializedName("殖利率")
    val yieldRate: String?,
    @SerializedName("毛利率")
    val grossMargin: String?,
    @SerializedName("營利率")
    val operatingRate: String?,
    @SerializedName("淨利率")
    val netInterestRate: String?,
    @SerializedName("稅後純益累計(千)")
    val netProfitAccumulationAfterTax: String?,
    @SerializedName("營業收入累計(千)")
    val operatingIncomeAccumulation: String?
)
