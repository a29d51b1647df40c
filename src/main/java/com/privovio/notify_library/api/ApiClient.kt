/*
 * Builds Retrofit calls to the notification backend. Each public method packs its arguments into a
 * request body, joins the caller's server URL with a fixed action name, and returns a
 * Call<BaseResponse> that has not been run, so the caller must execute or enqueue it. One shared
 * instance holds a single Retrofit set up with a 10-second connect timeout and Gson conversion.
 * Every request passes its own URL through @Url: an absolute server URL replaces the base URL
 * below, and a relative one is resolved against it.
 */
package com.privovio.notify_library.api

import com.privovio.notify_library.variable.body.AddGuestTokenBody
import com.privovio.notify_library.variable.body.AddMemberTokenBody
import com.privovio.notify_library.variable.body.AddNotificationCountBody
import com.privovio.notify_library.variable.body.ChangeIsNeedPushBody
import com.privovio.notify_library.variable.response.BaseResponse

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient {

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still create only one
         * ApiClient.
         */
        private val lazyInstance: Lazy<ApiClient> = lazy { ApiClient() }
        val instance: ApiClient
            get() = lazyInstance.value
    }

    /**
     * Retrofit rejects a base URL that does not end in a slash, so the trailing slash must stay.
     */
    private val baseUrl: String = "https://www.notify-api.example/"

    /**
     * Built once per ApiClient. Only the connect timeout is set, so read and write timeouts keep
     * OkHttp's defaults.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    fun addClickCount(
            url: String,
            sn: Int,
            pushToken: String,
            appId: Int,
            pushTargetType: Int,
            commonTargetType: Int,
            title: String,
            content: String
    ): Call<BaseResponse> {
        // create is called on every request, which builds a new service proxy each time. The
        // literal 2 is fixed here and in all four other methods; callers cannot change it.
        return retrofit
                .create(NotificationService::class.java)
                .addClickCount(
                        NotificationService.combineNotificationUrl(url, "AddNotifiedClickedCount"),
                        AddNotificationCountBody(
                                sn,
                                2,
                                pushToken,
                                appId,
                                pushTargetType,
                                commonTargetType,
                                title,
                                content
                        )
                )
    }

    /**
     * Differs from addClickCount only in the action name, so both counts share one body type and
     * field order.
     */
    fun addArriveCount(
            url: String,
            sn: Int,
            pushToken: String,
            appId: Int,
            pushTargetType: Int,
            commonTargetType: Int,
            title: String,
            content: String
    ): Call<BaseResponse> {
        return retrofit
                .create(NotificationService::class.java)
                .addArriveCount(
                        NotificationService.combineNotificationUrl(url, "AddNotifiedArrivedCount"),
                        AddNotificationCountBody(
                                sn,
                                2,
                                pushToken,
                                appId,
                                pushTargetType,
                                commonTargetType,
                                title,
                                content
                        )
                )
    }

    /**
     * The body takes its arguments in a different order from this method's parameters: isNeedPush
     * comes second and pushToken last. Check each position when editing.
     */
    fun changeIsNeedPush(
            url: String,
            appId: Int,
            guid: String,
            authToken: String,
            isNeedPush: Boolean,
            pushToken: String
    ): Call<BaseResponse> {
        return retrofit
                .create(NotificationService::class.java)
                .changeIsNeedPush(
                        NotificationService.combineNotificationUrl(url, "ChangeIsNeedPush"),
                        ChangeIsNeedPushBody(
                                appId,
                                isNeedPush,
                                guid,
                                authToken,
                                2,
                                pushToken
                        )
                )
    }

    /**
     * pushToken comes after guid and authToken in the body, unlike in this method's parameters.
     */
    fun addMemberToken(
            url: String,
            appId: Int,
            pushToken: String,
            guid: String,
            authToken: String
    ): Call<BaseResponse> {
        return retrofit
                .create(NotificationService::class.java)
                .addMemberToken(
                        NotificationService.combineNotificationUrl(url, "AddMemberToken"),
                        AddMemberTokenBody(
                                appId,
                                guid,
                                authToken,
                                2,
                                pushToken
                        )
                )
    }

    /**
     * The guest variant sends no guid or auth token, only the app id, the fixed 2 and the push
     * token.
     */
    fun addGuestToken(
            url: String,
            appId: Int,
            pushToken: String
    ): Call<BaseResponse> {
        return retrofit
                .create(NotificationService::class.java)
                .addGuestToken(
                        NotificationService.combineNotificationUrl(url, "AddGuestToken"),
                        AddGuestTokenBody(
                                appId,
                                2,
                                pushToken
                        )
                )
    }
}
