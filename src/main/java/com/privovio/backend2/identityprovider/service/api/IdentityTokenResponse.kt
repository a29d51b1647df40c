package com.privovio.backend2.identityprovider.service.api

import com.google.gson.annotations.SerializedName

/**
 * The tokens a sign-in or refresh gives (JSON Web Tokens; see AccessToken, IdentityToken).
 */
data class IdentityTokenResponse(
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("id_token") val idToken: String? = null,
    @SerializedName("refresh_token") val refreshToken: String? = null,
    /** Seconds the access token holds. */
    @SerializedName("expires_in") val expiresIn: Long? = null
)

/** Whether the token sent is still the member's latest (false after a sign-in elsewhere). */
data class IsLatestResponse(
    @SerializedName("isLatest") val isLatest: Boolean? = null
)
