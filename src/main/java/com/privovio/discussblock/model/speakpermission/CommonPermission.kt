package com.privovio.discussblock.model.speakpermission

/**
 * The member facts the speak permission rests on.
 */
interface CommonPermission {
    suspend fun isBindPhone(): Boolean
    suspend fun isEmailInRemoteConfigWhitelist(): Boolean
    fun isGuest(): Boolean
}
