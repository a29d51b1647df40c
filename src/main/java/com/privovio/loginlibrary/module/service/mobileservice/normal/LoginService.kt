/*
 * Logs a member in by email and stores the resulting tokens for later requests. The password is
 * hashed with Tools.md5 before identityProviderWeb.loginByEmail is called. On success, the
 * refresh, access and identity tokens are written into the BACKEND2_SETTING Setting. Only then is
 * a LoginResponse built from the identity token of a Setting resolved again under that qualifier,
 * so the writes must come first.
 */
package com.privovio.loginlibrary.module.service.mobileservice.normal

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.request.IdentityToken
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.loginlibrary.module.response.LoginResponse
import com.privovio.loginlibrary.module.service.base.Backend2Service
import com.privovio.loginlibrary.util.Tools
import org.koin.core.get

class LoginService : Backend2Service<LoginService.LoginParam, LoginResponse>() {

    /**
     * [IdentityProviderWeb]的服務
     */
    private val identityProviderWeb: IdentityProviderWeb = get()

    /**
     * [BACKEND2_SETTING]的setting
     */
    private val setting: Setting = get(BACKEND2_SETTING)

    data class LoginParam(
        val account: String,
        val password: String,
    )

    override suspend fun request(param: LoginParam): Result<LoginResponse> {
        val account = param.account
        // Only the MD5 hash of the password goes to loginByEmail, never the plain text.
        val encryptPassword = Tools.md5(param.password)
        val requestLogin =
            identityProviderWeb.loginByEmail(account, encryptPassword)

        // A successful result whose value is null also takes the failure branch, where
        // exceptionOrNull() is null, so it ends as "Unknown exception".
        return if (requestLogin.isSuccess && requestLogin.getOrNull() != null) {
            // Missing tokens are stored anyway: the refresh token becomes an empty string, and the
            // access and identity tokens are built from the text "{}".
            setting.refreshToken = requestLogin.getOrNull()?.refreshToken.orEmpty()
            // 設定accessToken
            setting.accessToken = AccessToken(requestLogin.getOrNull()?.accessToken ?: "{}")
            // 設定identityToken
            setting.identityToken =
                IdentityToken(requestLogin.getOrNull()?.idToken ?: "{}")

            // Reading memberGuid or memberId from the stored identity token may throw; any
            // Exception becomes a failed Result instead of escaping.
            try {
                val backend2Setting = get<Setting>(BACKEND2_SETTING)
                // memberId is text: "123" gives 123, while a non-numeric value such as "abc" gives
                // 0.
                Result.success(
                    LoginResponse(
                        backend2Setting.identityToken.memberGuid,
                        backend2Setting.identityToken.memberId.toIntOrNull() ?: 0
                    )
                )
            } catch (e: Exception) {
                Result.failure(e)
            }

        } else {
            // The web call's own exception is passed on unchanged when present.
            Result.failure(requestLogin.exceptionOrNull() ?: Throwable("Unknown exception"))
        }
    }
}
