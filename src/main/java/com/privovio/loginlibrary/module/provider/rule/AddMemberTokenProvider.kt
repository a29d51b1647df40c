package com.privovio.loginlibrary.module.provider.rule

/**
 * Registers the member's push token with the server after a login.
 */
interface AddMemberTokenProvider {
    suspend fun addMemberToken(): Result<Unit>
}
