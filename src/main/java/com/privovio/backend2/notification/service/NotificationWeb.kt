package com.privovio.backend2.notification.service

/**
 * Push tokens and push notification counts.
 */
interface NotificationWeb {

    suspend fun updateArriveCount(
        sn: Long,
        token: String,
        title: String,
        content: String,
        analyticsLabels: List<String>,
        createTime: Long
    ): Result<Unit>

    suspend fun updateClickCount(
        sn: Long,
        token: String,
        title: String,
        content: String,
        analyticsLabels: List<String>,
        createTime: Long
    ): Result<Unit>

    /** Registers the device's push token for a guest. */
    suspend fun updateGuestPushToken(token: String): Result<Unit>

    /** Registers the device's push token for the signed-in member. */
    suspend fun updateMemberPushToken(fireBaseToken: String): Result<Unit>
}
