package com.privovio.backend2.profile.service.api.checkregistrationcodebyemail

import com.google.gson.annotations.SerializedName

/**
 * email用戶 取得註冊碼
 *
 * @property code 驗證碼(收到mail使用者輸入的)
 * @property email email地址
 */
data class GetRegistrationCodeByEmailRequest(
    @SerializedName("Code")
    val code: String,
    @SerializedName("Email")
    val email: String,
)
