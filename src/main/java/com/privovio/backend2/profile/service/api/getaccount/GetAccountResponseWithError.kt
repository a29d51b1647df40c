/*
 * Mirrors the five nullable fields of GetAccountResponse while also being a CMoneyError; through
 * IWithError, toRealResponse turns it into the plain GetAccountResponse.
 */
package com.privovio.backend2.profile.service.api.getaccount

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.response.error.IWithError

data class GetAccountResponseWithError(
    val cellphone: String?,
    val contactEmail: String?,
    val email: String?,
    val facebook: String?,
    val signupDate: String?
) : CMoneyError(), IWithError<GetAccountResponse> {
    /**
     * Copies the fields one to one by name, nulls included; nothing from the CMoneyError side
     * reaches the result, since GetAccountResponse has only these five fields.
     */
    override fun toRealResponse(): GetAccountResponse {
        return GetAccountResponse(
            cellphone = cellphone,
            contactEmail = contactEmail,
            email = email,
            facebook = facebook,
            signupDate = signupDate
        )
    }

    override fun toString(): String {
        return "GetAccountResponseWithError(cellphone=$cellphone, contactEmail=$contactEmail, email=$email, facebook=$facebook, signupDate=$signupDate)"
    }
}
