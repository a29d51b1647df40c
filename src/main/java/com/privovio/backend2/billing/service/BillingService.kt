/*
 * Declares the billing auth-status request for Retrofit; the caller supplies the Authorization
 * header value and the app id query.
 */
package com.privovio.backend2.billing.service

import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.billing.service.common.Authorization
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * The Retrofit service of the member's paid plan.
 */
interface BillingService {

    /**
     * An answer that is not 2xx comes back as a Response, not an exception.
     */
    @GET(ServicePaths.BILLING_AUTH_STATUS)
    suspend fun getAuthStatus(
        @Header("Authorization") authorization: String,
        @Query("appId") appId: Int
    ): Response<Authorization>
}
