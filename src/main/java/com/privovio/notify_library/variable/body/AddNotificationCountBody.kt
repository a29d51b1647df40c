package com.privovio.notify_library.variable.body

/**
 * Counts one arrival or click of a pushed notification.
 */
data class AddNotificationCountBody(
    val sn: Int,
    val platform: Int,
    val pushToken: String,
    val appId: Int,
    val pushTargetType: Int,
    val commonTargetType: Int,
    val title: String,
    val content: String
)
