package com.privovio.backend2.cellphone.service.api.getverifycode

import com.google.gson.annotations.SerializedName

/**
 * A verify code was sent.
 *
 * @property verifyCodeDuration seconds the code holds
 * @property verifyCodeResendInterval seconds before another can be asked
 */
data class GetVerifyCodeResponseBody(
    @SerializedName("verifyCodeDuration") val verifyCodeDuration: Int? = null,
    @SerializedName("verifyCodeResendInterval") val verifyCodeResendInterval: Int? = null
)
