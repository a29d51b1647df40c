package com.privovio.backend2.cellphone.service.api

import com.google.gson.annotations.SerializedName

/** The body of checking a verify code sent by text message. */
data class CheckVerifyCodeRequest(
    @SerializedName("countryCode") val countryCode: String,
    @SerializedName("cellphone") val cellphone: String,
    @SerializedName("verifyCode") val verifyCode: String
)
