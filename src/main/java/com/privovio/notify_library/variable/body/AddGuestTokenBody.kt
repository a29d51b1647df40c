/*
 * Request body that registers a guest device's push token for an app.
 */
package com.privovio.notify_library.variable.body

data class AddGuestTokenBody(
    val appId: Int,
    val platform: Int,
    val pushToken: String
)
