/*
 * Phone-signup completion response that can also carry error data: Gson fills account and password
 * as well as the error base class, and toRealResponse turns it into the plain response.
 */
package com.privovio.backend2.profile.service.api.signupcompletebyphone

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.response.error.IWithError
import com.google.gson.annotations.SerializedName

internal data class SignupCompleteByPhoneResponseWithError(

    @SerializedName("account")
    val account: String,

    @SerializedName("password")
    val password: String
) : CMoneyError(), IWithError<SignupCompleteByPhoneResponse> {
    /**
     * Copies both fields unchanged, so any error data from the base class is dropped.
     */
    override fun toRealResponse(): SignupCompleteByPhoneResponse = SignupCompleteByPhoneResponse(
        account = account,
        password = password
    )
}
