package com.privovio.chipkstockholder.model.dtno

import com.google.gson.annotations.SerializedName

/**
 * 選股回傳資料
 *
 * @property commKey 股票代號
 */
data class PickStock(
    @SerializedName("股票代號")
    val commKey: String?
)
