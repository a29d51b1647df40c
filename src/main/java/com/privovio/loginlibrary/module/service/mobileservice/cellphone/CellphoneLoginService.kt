/*
 * Logs in with a phone number and password through IdentityProviderWeb and writes the returned
 * refresh, identity and access tokens into the shared BACKEND2_SETTING Setting. It then reads the
 * member identifiers back from that Setting to build the LoginResponse, so the writes must come
 * before that read. A failed login call is passed through as a failed Result, and the stored
 * tokens are left untouched in that case.
 */
package com.privovio.loginlibrary.module.service.mobileservice.cellphone

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.request.IdentityToken
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.loginlibrary.module.response.LoginResponse
import com.privovio.loginlibrary.module.service.base.Backend2Service
import com.privovio.loginlibrary.util.CellphoneString
import com.privovio.loginlibrary.util.Tools

/**
 * 使用手機登入 Service
 */
class CellphoneLoginService : Backend2Service<CellphoneLoginService.CellPhoneLoginParam, LoginResponse>() {

    private val identityProviderWeb: IdentityProviderWeb = getKoin().get()
    private val setting: Setting = getKoin().get(BACKEND2_SETTING)

    class CellPhoneLoginParam(val cellPhone: String, val password: String)

    override suspend fun request(param: CellPhoneLoginParam): Result<LoginResponse> {
        // The country code is fixed here rather than taken from the param, and only the MD5 hash
        // of the password is sent.
        val loginResult = identityProviderWeb.loginByCellphone(
            CellphoneString("+886", param.cellPhone).value(),
            Tools.md5(param.password)
        )
        val result = loginResult.getOrNull()
        return if (loginResult.isSuccess && result != null) {
            setting.refreshToken = result.refreshToken ?: ""
            setting.identityToken = IdentityToken(result.idToken ?: "{}")
            setting.accessToken = AccessToken(result.accessToken ?: "{}")
            try {
                val backend2Setting: Setting = getKoin().get(BACKEND2_SETTING)
                // A memberId that does not parse as an Int becomes 0 instead of failing the login.
                // An exception raised while building the response is returned as a failure, but
                // the new tokens have already been stored by then.
                Result.success(
                    LoginResponse(
                        identityId = backend2Setting.identityToken.memberGuid,
                        memberId = backend2Setting.identityToken.memberId.toIntOrNull() ?: 0
                    )
                )
            } catch (e: Exception) {
                Result.failure(e)
            }
        } else {
            Result.failure(loginResult.exceptionOrNull() ?: Exception("Unknown exception"))
        }
    }
}
