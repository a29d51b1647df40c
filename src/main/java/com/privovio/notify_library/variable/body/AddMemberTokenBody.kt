/*
 * Request body that registers a signed-in member's push token, with guid and authToken.
 */
package com.privovio.notify_library.variable.body

data class AddMemberTokenBody(
    val appId: Int,
    val guid: String,
    val authToken: String,
    val platform: Int,
    val pushToken: String
)
