package com.privovio.backend2.cellphone.service.api.bindcellphone

import com.google.gson.annotations.SerializedName

/**
 * A binding verify code was sent to the number.
 *
 * @property verifyCodeDuration seconds the code holds
 * @property verifyCodeResendInterval seconds before another can be asked
 */
data class BindCellphoneResponseBody(
    @SerializedName("verifyCodeDuration") val verifyCodeDuration: Int? = null,
    @SerializedName("verifyCodeResendInterval") val verifyCodeResendInterval: Int? = null
)
