/*
 * Holds one raw stock row, where each field's @SerializedName names the data column it is read
 * from.
 */
package com.privovio.publicfeature.stockproperty.repository

import com.google.gson.annotations.SerializedName

data class ResponseStock(
    @SerializedName("股票代號")
    val id: String = "",
    @SerializedName("股票名稱")
    val name: String = "",
    @SerializedName("股票性質")
    val property: String = ""
)
