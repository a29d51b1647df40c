/*
 * Declares the Retrofit calls behind NotificationWeb: two POSTs that report a notification's
 * arrival and its click, and two PUTs that register a push token. Every call except the guest
 * token PUT sends an Authorization header, and every response is a bodiless Response<Unit>.
 */
package com.privovio.backend2.notification.service

import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.notification.service.api.NotificationCountRequest
import com.privovio.backend2.notification.service.api.PushTokenRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * The Retrofit service of push notifications.
 */
interface NotificationService {

    @POST(ServicePaths.NOTIFICATION_ARRIVE_COUNT)
    suspend fun updateArriveCount(
        @Header("Authorization") authorization: String,
        @Body body: NotificationCountRequest
    ): Response<Unit>

    @POST(ServicePaths.NOTIFICATION_CLICK_COUNT)
    suspend fun updateClickCount(
        @Header("Authorization") authorization: String,
        @Body body: NotificationCountRequest
    ): Response<Unit>

    /**
     * Sends no Authorization header, unlike the other three calls.
     */
    @PUT(ServicePaths.NOTIFICATION_GUEST_PUSH_TOKEN)
    suspend fun updateGuestPushToken(@Body body: PushTokenRequest): Response<Unit>

    @PUT(ServicePaths.NOTIFICATION_MEMBER_PUSH_TOKEN)
    suspend fun updateMemberPushToken(
        @Header("Authorization") authorization: String,
        @Body body: PushTokenRequest
    ): Response<Unit>
}
