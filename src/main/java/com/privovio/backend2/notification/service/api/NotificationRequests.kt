package com.privovio.backend2.notification.service.api

import com.google.gson.annotations.SerializedName

/**
 * A push notification that reached the device (arrive) or was opened (click).
 *
 * @property sn the notification's serial number
 * @property token the device's push token
 * @property createTime when the notification was made, epoch milliseconds
 */
data class NotificationCountRequest(
    @SerializedName("sn") val sn: Long,
    @SerializedName("token") val token: String,
    @SerializedName("title") val title: String,
    @SerializedName("content") val content: String,
    @SerializedName("analyticsLabels") val analyticsLabels: List<String>,
    @SerializedName("createTime") val createTime: Long
)

/** The device's push token, for a guest or for the signed-in member. */
data class PushTokenRequest(
    @SerializedName("token") val token: String,
    @SerializedName("appId") val appId: Int
)
