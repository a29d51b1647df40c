/*
 * Retrofit interface for five POST endpoints. Each takes its full URL through @Url and a body that
 * the converter configured in ApiClient turns into JSON, and each returns Call<BaseResponse>.
 * ApiClient builds every URL with combineNotificationUrl.
 */
package com.privovio.notify_library.api

import com.privovio.notify_library.variable.body.AddGuestTokenBody
import com.privovio.notify_library.variable.body.AddMemberTokenBody
import com.privovio.notify_library.variable.body.AddNotificationCountBody
import com.privovio.notify_library.variable.body.ChangeIsNeedPushBody
import com.privovio.notify_library.variable.response.BaseResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface NotificationService {
    companion object {
        fun combineNotificationUrl(
                serverUrl: String,
                action: String
        ): String {
            // No separator is added, so serverUrl needs a trailing slash. For example, "s/" with
            // "AddGuestToken" gives "s/NotificationService/api/Notification/AddGuestToken".
            return "${serverUrl}NotificationService/api/Notification/$action"
        }
    }

    @POST
    fun addClickCount(
            @Url url: String,
            @Body body: AddNotificationCountBody
    ): Call<BaseResponse>

    @POST
    fun addArriveCount(
            @Url url: String,
            @Body body: AddNotificationCountBody
    ): Call<BaseResponse>

    @POST
    fun changeIsNeedPush(
            @Url url: String,
            @Body body: ChangeIsNeedPushBody
    ): Call<BaseResponse>

    @POST
    fun addMemberToken(
            @Url url: String,
            @Body body: AddMemberTokenBody
    ): Call<BaseResponse>

    @POST
    fun addGuestToken(
            @Url url: String,
            @Body body: AddGuestTokenBody
    ): Call<BaseResponse>


}
