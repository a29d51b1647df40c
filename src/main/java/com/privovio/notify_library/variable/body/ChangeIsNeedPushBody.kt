/*
 * Request body that turns push on or off for a member's push token.
 */
package com.privovio.notify_library.variable.body

data class ChangeIsNeedPushBody(
    val appId: Int,
    val isNeedPush: Boolean,
    val guid: String,
    val authToken: String,
    val platform: Int,
    val pushToken: String
)
