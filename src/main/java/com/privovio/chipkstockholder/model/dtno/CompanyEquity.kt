/*
 * Gson fills one row of stock code, stock name and capital in millions, all as nullable strings.
 */
package com.privovio.chipkstockholder.model.dtno

import com.google.gson.annotations.SerializedName

data class CompanyEquity(

    @SerializedName("股票代號")
    val commKey:String?,

    @SerializedName("股票名稱")
    val commName:String?,

    @SerializedName("股本(百萬)")
    val equity:String?,
)
