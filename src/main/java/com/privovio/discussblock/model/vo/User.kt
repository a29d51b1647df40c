package com.privovio.discussblock.model.vo

/**
 * Data class to present a User.
 *
 * @property [guid] The guid of the user.
 * @property [appId] The app id of the user.
 */
data class User(
    val guid: String,
    val appId: Int
)
