/*
 * Retrofit calls for sign-in: a form POST to the token path, and a GET asking whether a token is
 * the latest, both returning the raw Response.
 */
package com.privovio.backend2.identityprovider.service

import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.identityprovider.service.api.IdentityTokenResponse
import com.privovio.backend2.identityprovider.service.api.IsLatestResponse
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The Retrofit service of sign-in: one token path, the form's `grant_type` says how.
 */
interface IdentityProviderService {

    /**
     * With encoded = false, Retrofit URL-encodes each name and value, so callers pass raw values.
     */
    @FormUrlEncoded
    @POST(ServicePaths.IDENTITY_TOKEN)
    suspend fun token(@FieldMap(encoded = false) fields: Map<String, String>): Response<IdentityTokenResponse>

    @GET(ServicePaths.IDENTITY_TOKEN_IS_LATEST)
    suspend fun isLatest(@Header("Authorization") authorization: String): Response<IsLatestResponse>
}
