/*
 * Declares the Retrofit endpoints behind CustomGroup2WebImpl: listing, creating, replacing and
 * deleting groups, reading and saving the group order, and searching targets. Every call takes the
 * Authorization header as its first argument, and each one answers a Retrofit Response, so the
 * wrapper around it can look at the status before the body.
 */
package com.privovio.backend2.customgroup2.service

import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.customgroup2.service.api.data.CreateCustomGroupRequest
import com.privovio.backend2.customgroup2.service.api.data.CreateCustomGroupResponse
import com.privovio.backend2.customgroup2.service.api.data.CustomGroup
import com.privovio.backend2.customgroup2.service.api.data.SearchStock
import com.privovio.backend2.customgroup2.service.api.data.SearchStocksRequest
import com.privovio.backend2.customgroup2.service.api.data.UserConfiguration
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The Retrofit service of the member's custom groups and the target search.
 */
interface CustomGroup2Service {

    /**
     * docMarketType is sent as a query parameter; CustomGroup2WebImpl passes the enum's name.
     */
    @GET(ServicePaths.CUSTOM_GROUPS)
    suspend fun getCustomGroups(
        @Header("Authorization") authorization: String,
        @Query("docMarketType") docMarketType: String
    ): Response<List<CustomGroup>>

    @POST(ServicePaths.CUSTOM_GROUPS)
    suspend fun createCustomGroup(
        @Header("Authorization") authorization: String,
        @Body body: CreateCustomGroupRequest
    ): Response<CreateCustomGroupResponse>

    @PUT(ServicePaths.CUSTOM_GROUP)
    suspend fun updateCustomGroup(
        @Header("Authorization") authorization: String,
        @Path("groupId") groupId: String,
        @Body body: CustomGroup
    ): Response<Unit>

    /**
     * Same path and placeholder as the update; the answer carries no body.
     */
    @DELETE(ServicePaths.CUSTOM_GROUP)
    suspend fun deleteCustomGroup(
        @Header("Authorization") authorization: String,
        @Path("groupId") groupId: String
    ): Response<Unit>

    @GET(ServicePaths.CUSTOM_GROUP_CONFIGURATION)
    suspend fun getUserConfiguration(
        @Header("Authorization") authorization: String
    ): Response<UserConfiguration>

    /**
     * The same path as getUserConfiguration; a PUT sends a whole UserConfiguration, its order map
     * included.
     */
    @PUT(ServicePaths.CUSTOM_GROUP_CONFIGURATION)
    suspend fun updateConfiguration(
        @Header("Authorization") authorization: String,
        @Body body: UserConfiguration
    ): Response<Unit>

    /**
     * The search is a POST carrying a body; the Accept-Language header is a separate argument
     * beside the authorization.
     */
    @POST(ServicePaths.CUSTOM_GROUP_STOCK_SEARCH)
    suspend fun searchStocks(
        @Header("Authorization") authorization: String,
        @Header("Accept-Language") acceptLanguage: String,
        @Body body: SearchStocksRequest
    ): Response<List<SearchStock>>
}
