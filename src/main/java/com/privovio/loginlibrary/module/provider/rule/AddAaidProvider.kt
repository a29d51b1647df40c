package com.privovio.loginlibrary.module.provider.rule

/**
 * Registers this device's identification with the server after a login.
 */
interface AddAaidProvider {
    suspend fun addAaid(): Result<Unit>
}
