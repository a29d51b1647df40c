package com.privovio.backend2.profile.service.api.checkregistrationcodebyphone

import com.google.gson.annotations.SerializedName

/**
 * 藉由電話領取註冊碼
 *
 * @property code 驗證碼
 * @property cellphone 手機號碼
 */
data class GetRegistrationCodeByPhoneRequest(
    @SerializedName("Code")
    val code: String,
    @SerializedName("Cellphone")
    val cellphone: String,
)
