package com.privovio.chipkstockholder.stuff.interceptor

import com.google.gson.annotations.SerializedName

/**
 * API 回應的錯誤資訊
 */
data class CmoneyError(
    @SerializedName(
        value = "Code",
        alternate = ["code"]
    ) val code: Int = 0,
    @SerializedName(
        value = "Message",
        alternate = ["message"]
    ) val message: String = ""
)
