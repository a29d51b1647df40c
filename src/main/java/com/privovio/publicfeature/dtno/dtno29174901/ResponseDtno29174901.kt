package com.privovio.publicfeature.dtno.dtno29174901

import com.google.gson.annotations.SerializedName

/**
 * Response Dtno29174901: the stocks the stock-property table (DTNo.12192262) does not list.
 * 股票代號->id
 * 股票名稱->name
 */
data class ResponseDtno29174901(
    @SerializedName("股票代號")
    val id: String = "",
    @SerializedName("股票名稱")
    val name: String = ""
)
