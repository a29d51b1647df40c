/*
 * Parses a registration-code body that also carries its base class's error fields, and maps it to
 * the plain GetRegistrationCodeByPhoneResponse.
 */
package com.privovio.backend2.profile.service.api.checkregistrationcodebyphone

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.response.error.IWithError
import com.google.gson.annotations.SerializedName

/**
 * @property registrationCode 註冊碼
 */
data class GetRegistrationCodeByPhoneResponseWithError(
    @SerializedName("registrationCode")
    val registrationCode: String
) : CMoneyError(), IWithError<GetRegistrationCodeByPhoneResponse> {

    /**
     * Copies just registrationCode, so the inherited error fields do not reach the result.
     */
    override fun toRealResponse(): GetRegistrationCodeByPhoneResponse {
        return GetRegistrationCodeByPhoneResponse(
            registrationCode = registrationCode
        )
    }
}
