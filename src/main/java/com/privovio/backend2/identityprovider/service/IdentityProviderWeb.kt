package com.privovio.backend2.identityprovider.service

import com.privovio.backend2.identityprovider.service.api.IdentityTokenResponse

/**
 * Signing in (each way gives the member's tokens) and keeping the tokens fresh.
 */
interface IdentityProviderWeb {

    /** @param hashedPassword the password's MD5 as the app sends it */
    suspend fun loginByEmail(account: String, hashedPassword: String): Result<IdentityTokenResponse>

    /** @param cellphone the number with its country code */
    suspend fun loginByCellphone(cellphone: String, hashedPassword: String): Result<IdentityTokenResponse>

    /** @param accessToken the Facebook sign-in's token */
    suspend fun loginByFacebook(accessToken: String): Result<IdentityTokenResponse>

    /** @param firebaseToken the anonymous (guest) sign-in's token */
    suspend fun loginByFirebaseAnonymousToken(firebaseToken: String): Result<IdentityTokenResponse>

    /** New tokens for [refreshToken]. */
    suspend fun refreshToken(refreshToken: String): Result<IdentityTokenResponse>

    /** Whether the member's access token is still their latest. */
    suspend fun isTokenLatest(): Result<Boolean>
}
