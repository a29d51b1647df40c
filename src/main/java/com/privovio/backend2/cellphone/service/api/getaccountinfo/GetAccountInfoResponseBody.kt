package com.privovio.backend2.cellphone.service.api.getaccountinfo

import com.google.gson.annotations.SerializedName

/**
 * The signed-in member's account.
 *
 * @property registerTime epoch seconds
 */
data class GetAccountInfoResponseBody(
    @SerializedName("contactEmail") val contactEmail: String? = null,
    @SerializedName("hasBindingAccount") val hasBindingAccount: Boolean? = null,
    @SerializedName("hasUnverifiedContactEmail") val hasUnverifiedContactEmail: Boolean? = null,
    @SerializedName("fbMail") val fbMail: String? = null,
    @SerializedName("fbUrl") val fbUrl: String? = null,
    @SerializedName("cellphone") val cellphone: String? = null,
    @SerializedName("registerTime") val registerTime: Long? = null
)
