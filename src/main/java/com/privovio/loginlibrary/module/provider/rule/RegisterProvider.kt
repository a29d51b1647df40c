package com.privovio.loginlibrary.module.provider.rule

/**
 * Creates a member account for a cellphone whose SMS verify code was accepted.
 */
interface RegisterProvider {
    suspend fun registerCellphone(
        countryCode: String,
        cellphone: String,
        verifyCode: String,
        password: String
    ): Result<Unit>
}
