/*
 * Holds one Gson-decoded stock record: its code, name and listing market, each null when absent.
 */
package com.privovio.chipkstockholder.model.dtno

import com.google.gson.annotations.SerializedName

data class PropertyRawData(
    @SerializedName("股票代號") val commKey: String?,
    @SerializedName("股票名稱") val commName: String?,
    @SerializedName("上市上櫃") val tseOrOtc: String?
)
