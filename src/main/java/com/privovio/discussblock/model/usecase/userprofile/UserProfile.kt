/*
 * Immutable profile record for one user, with the value equality and copy that a data class
 * provides.
 */
package com.privovio.discussblock.model.usecase.userprofile

data class UserProfile(
    val name: String,
    val avatarImage: String,
    val showAccount: String,
    val channelId: Long,
    val isFirstUse: Boolean,
    val registerTime: String,
    val isGuest: Boolean
)
