package com.privovio.backend2.cellphone.service.api

import com.google.gson.annotations.SerializedName

/**
 * A cellphone number: country code (e.g. "886") and the number without it.
 */
data class CellphoneParam(
    @SerializedName("countryCode") val countryCode: String,
    @SerializedName("cellphone") val cellphone: String
)
