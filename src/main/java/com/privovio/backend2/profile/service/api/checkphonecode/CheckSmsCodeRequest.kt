package com.privovio.backend2.profile.service.api.checkphonecode

import com.google.gson.annotations.SerializedName

/**
 * 驗證手機簡訊
 *
 * @param cellphone 完整手機號碼
 * @param code 驗證碼
 */
internal class CheckSmsCodeRequest(
    @SerializedName("Cellphone")
    val cellphone: String,
    @SerializedName("Code")
    val code: String
)
