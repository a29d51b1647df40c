package com.privovio.chipkstockholder.model.dtno

import com.google.gson.annotations.SerializedName

/**
 * id 15444903
 */
data class Dtno15444903StockInformation(

    @SerializedName("年季")
    val year:String?,

    @SerializedName("公告每股淨值(元)")
    val netWorth:String?,

    @SerializedName("ROE")
    val roe:String?,

    @SerializedName("ROA")
    val roa:String?,

    @SerializedName("毛利率")
    val grossMargin:String?,

    @SerializedName("營利率")
    val operatingRate:String?,

    @SerializedName("淨利率")
    val netInterestRate:String?,

    @SerializedName("稅後純益累計(千)")
    val netProfitAccumulationAfterTax:String?,

    @SerializedName("營業收入累計(千)")
    val operatingIncomeAccumulation:String?,
)
