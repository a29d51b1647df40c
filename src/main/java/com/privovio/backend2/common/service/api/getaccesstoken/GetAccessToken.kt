package com.privovio.backend2.common.service.api.getaccesstoken

import com.google.gson.annotations.SerializedName

/**
 * A short-lived token for the app's web pages to act as the member.
 *
 * @property expiresIn seconds the token holds
 */
data class GetAccessToken(
    @SerializedName("accessToken") val accessToken: String? = null,
    @SerializedName("expiresIn") val expiresIn: Long? = null
)
