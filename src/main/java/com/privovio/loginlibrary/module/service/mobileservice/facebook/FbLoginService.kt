/*
 * Exchanges a Facebook access token for this backend's tokens through
 * IdentityProviderWeb.loginByFacebook and saves them into the shared BACKEND2_SETTING Setting. It
 * returns a LoginResponse built from the identity token as read back from that Setting. The flow
 * matches the cellphone login, and only the credential differs.
 */
package com.privovio.loginlibrary.module.service.mobileservice.facebook

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.request.IdentityToken
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.loginlibrary.module.response.LoginResponse
import com.privovio.loginlibrary.module.service.base.Backend2Service

class FbLoginService : Backend2Service<FbLoginService.FbLoginParam, LoginResponse>() {
    private val identityProviderWeb: IdentityProviderWeb = getKoin().get()
    private val setting: Setting = getKoin().get(BACKEND2_SETTING)

    /**
     * Holds the token obtained from Facebook, which is forwarded to the backend unchanged.
     */
    class FbLoginParam(var accessToken: String)

    override suspend fun request(param: FbLoginParam): Result<LoginResponse> {
        return identityProviderWeb.loginByFacebook(param.accessToken).run {
            val result = getOrNull()
            if (isSuccess && result != null) {

                // A null access or identity token is stored as the literal "{}", and a null
                // refresh token is stored as an empty string. These writes must happen before the
                // Setting is read below.
                setting.accessToken = AccessToken(result.accessToken ?: "{}")
                setting.identityToken = IdentityToken(result.idToken ?: "{}")
                setting.refreshToken = result.refreshToken ?: ""
                try {
                    val backend2Setting: Setting = getKoin().get(BACKEND2_SETTING)
                    // A non-numeric memberId falls back to 0, and a failure at this point still
                    // leaves the new tokens stored.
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
                // When the call failed without an exception, or succeeded with no body, a generic
                // "Unknown exception" is returned instead.
                Result.failure(exceptionOrNull() ?: Exception("Unknown exception"))
            }
        }
    }


}
