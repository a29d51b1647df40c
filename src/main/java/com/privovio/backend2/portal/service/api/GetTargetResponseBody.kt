package com.privovio.backend2.portal.service.api

import com.google.gson.annotations.SerializedName

/** The target lists, each a list of target codes. */
data class GetTargetResponseBody(
    @SerializedName("tseAndOtc") val tseAndOtc: List<String>? = null,
    @SerializedName("stockFutures") val stockFutures: List<String>? = null,
    @SerializedName("dayTrade") val dayTrade: List<String>? = null,
    @SerializedName("issuanceOfConvertibleBonds") val issuanceOfConvertibleBonds: List<String>? = null,
    @SerializedName("issuanceOfWarrants") val issuanceOfWarrants: List<String>? = null
)
