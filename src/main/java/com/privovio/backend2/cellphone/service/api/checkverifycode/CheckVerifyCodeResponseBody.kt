/*
 * The answer to checking a sign-up code; isSuccess is null when the field is absent.
 */
package com.privovio.backend2.cellphone.service.api.checkverifycode

import com.google.gson.annotations.SerializedName

data class CheckVerifyCodeResponseBody(
    @SerializedName("isSuccess") val isSuccess: Boolean? = null
)
