package com.privovio.backend2.profile.service.api.checkregistrationcodebyemail

import com.google.gson.annotations.SerializedName

/**
 * email用戶 取得註冊碼
 *
 * @property registrationCode 註冊碼
 */
data class GetRegistrationCodeByEmailResponse(
    @SerializedName("registrationCode")
    val registrationCode: String
)
