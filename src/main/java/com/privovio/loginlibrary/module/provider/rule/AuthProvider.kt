package com.privovio.loginlibrary.module.provider.rule

import com.privovio.loginlibrary.module.variable.LoginResultInfo
import com.privovio.loginlibrary.module.variable.loginlibraryenum.AuthorizationType

/**
 * Reads the member's paid authorizations, keyed by (type, app id).
 */
interface AuthProvider {
    suspend fun getAuthorization(): Result<Map<Pair<AuthorizationType, Int>, LoginResultInfo.AuthorizationInfo>>
}
