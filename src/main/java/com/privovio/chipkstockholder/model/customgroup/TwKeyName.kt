/*
 * Holds one row's key and name, matched to column titles by @SerializedName.
 */
package com.privovio.chipkstockholder.model.customgroup

import com.google.gson.annotations.SerializedName

data class TwKeyName(
    @SerializedName("股票代號")
    val key: String?,
    @SerializedName("股票名稱")
    val name: String?
)
