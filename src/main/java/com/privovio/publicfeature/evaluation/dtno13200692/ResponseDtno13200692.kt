package com.privovio.publicfeature.evaluation.dtno13200692

import com.google.gson.annotations.SerializedName

/**
 * Dtno 13200692 估價資料回應.
 */
data class ResponseDtno13200692(
    /** 股票代號 */
    @SerializedName("股票代號")
    val stockId: String = "",

    /** 股票名稱 */
    @SerializedName("股票名稱")
    val stockName: String = "",

    /** 存續年度 */
    @SerializedName("存續年度")
    val existence: String = "",

    /** 機構估稅後EPS(元) */
    @SerializedName("機構估稅後EPS(元)")
    val epsAfterTax: String = "",

    /** 明年機構估稅後EPS */
    @SerializedName("明年機構估稅後EPS")
    val epsAfterTaxNextYear: String = "",

    /** 機構估年稅後純益(百萬) */
    @SerializedName("機構估年稅後純益(百萬)")
    val netProfitAfterTax: String = "",

    /** 明年機構估稅後純益(百萬) */
    @SerializedName("明年機構估稅後純益(百萬)")
    val netProfitAfterTaxNextYear: String = "",

    /** 母公司業主權益(千) */
    @SerializedName("母公司業主權益(千)")
    val parentCompanyEquity: String = "",

    /** 每股淨值(元) */
    @SerializedName("每股淨值(元)")
    val netValuePerShare: String = "",

    /** 最高股價淨值比 */
    @SerializedName("最高股價淨值比")
    val highestPriceNetRatio: String = "",

    /** 最低股價淨值比 */
    @SerializedName("最低股價淨值比")
    val lowestPriceNetRatio: String = "",

    /** 現金股利合計(元) */
    @SerializedName("現金股利合計(元)")
    val totalCashDividends: String = "",

    /** 稅後權益報酬率平均值 */
    @SerializedName("歸屬於母公司\u2013稅後權益報酬率(%)")
    val equityAfterTaxAvg: String = "",

    /** 稅後權益報酬率標準差 */
    @SerializedName("歸屬於母公司\u2013稅後權益報酬率(%)1")
    val equityAfterTaxSd: String = "",

    /** 每股稅後盈餘(元)平均 */
    @SerializedName("每股稅後盈餘(元)")
    val epsAfterTaxAvg: String = "",

    /** 每股稅後盈餘(元)標準差 */
    @SerializedName("每股稅後盈餘(元)1")
    val epsAfterTaxSd: String = "",

    /** 每股淨值平均 */
    @SerializedName("每股淨值(元)1")
    val netValuePerShareAvg: String = "",

    /** 每股淨值標準差 */
    @SerializedName("每股淨值(元)2")
    val netValuePerShareSd: String = "",

    /** 現金股利合計平均 */
    @SerializedName("現金股利合計(元)1")
    val totalCashDividendsAvg: String = "",

    /** 現金股利合計標準差 */
    @SerializedName("現金股利合計(元)2")
    val totalCashDividendsSd: String = "",
)
