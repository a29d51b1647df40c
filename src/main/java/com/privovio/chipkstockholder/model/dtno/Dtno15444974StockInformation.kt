package com.privovio.chipkstockholder.model.dtno

import com.google.gson.annotations.SerializedName

/**
 * id 15444974
 */
data class Dtno15444974StockInformation(

    @SerializedName("年度")
    val year:String?,

    @SerializedName("產業分類")
    val industryClassification:String?,

    @SerializedName("上市上櫃")
    val tseOrEtc:String?,

    @SerializedName("交易所公告股本(千)")
    val equity:String?,

    @SerializedName("EPS(近4季)")
    val eps:String?,

    @SerializedName("本益比")
    val pDivideERatio:String?,

    @SerializedName("淨值比")
    val netWorthRatio:String?,

    @SerializedName("殖利率")
    val yieldRate:String?,
)
