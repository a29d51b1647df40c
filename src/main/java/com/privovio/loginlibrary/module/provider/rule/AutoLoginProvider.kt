package com.privovio.loginlibrary.module.provider.rule

import com.privovio.loginlibrary.module.response.LoginResponse

/**
 * Logs in again with what a former login stored.
 */
interface AutoLoginProvider {
    suspend fun autoLogin(): Result<LoginResponse>
}
