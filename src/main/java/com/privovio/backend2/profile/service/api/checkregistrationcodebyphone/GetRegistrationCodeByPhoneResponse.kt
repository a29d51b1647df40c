package com.privovio.backend2.profile.service.api.checkregistrationcodebyphone

import com.google.gson.annotations.SerializedName

/**
 * 手機用戶 取得註冊碼
 *
 * @property registrationCode 註冊碼
 */
data class GetRegistrationCodeByPhoneResponse(
    @SerializedName("registrationCode")
    val registrationCode: String
)
