package com.privovio.loginlibrary.module.provider.rule

import com.privovio.loginlibrary.module.response.LoginResponse

/**
 * The login requests: each stores the member's tokens when it succeeds.
 */
interface LoginProvider {
    suspend fun login(account: String, password: String): Result<LoginResponse>

    suspend fun cellphoneLogin(cellphone: String, password: String): Result<LoginResponse>

    suspend fun anonymousLogin(firebaseToken: String): Result<LoginResponse>

    suspend fun fbLogin(accessToken: String): Result<LoginResponse>
}
