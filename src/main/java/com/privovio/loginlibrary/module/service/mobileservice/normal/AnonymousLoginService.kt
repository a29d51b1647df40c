/*
 * Exchanges an anonymous Firebase token for backend credentials and stores them in the shared
 * Backend2 Setting. On a successful reply, the refresh, identity and access tokens are written to
 * Setting before the empty marker is returned, so later backend calls that read Setting see the
 * new session. A failed call leaves Setting untouched.
 */
package com.privovio.loginlibrary.module.service.mobileservice.normal

import androidx.annotation.Keep
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.request.IdentityToken
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.loginlibrary.module.service.base.Backend2Service
import org.koin.core.get

class AnonymousLoginService: Backend2Service<AnonymousLoginService.Param, AnonymousLoginService.AnonymousLoginResponse>() {

    @Keep
    class AnonymousLoginResponse

    private val setting: Setting = get(BACKEND2_SETTING)

    private val identityProviderWeb: IdentityProviderWeb = get()

    data class Param(
        val firebaseToken: String
    )

    override suspend fun request(param: Param): Result<AnonymousLoginResponse> {
        val firebaseToken = param.firebaseToken
        val result = identityProviderWeb.loginByFirebaseAnonymousToken(firebaseToken)
        val data = result.getOrNull()
        return if (result.isSuccess && data != null) {
            // Missing tokens are replaced rather than kept as null: the refresh token becomes an
            // empty string, and the identity and access tokens become "{}" wrapped in their token
            // types.
            setting.refreshToken = data.refreshToken ?: ""
            setting.identityToken = IdentityToken(data.idToken ?: "{}")
            setting.accessToken = AccessToken(data.accessToken ?: "{}")
            try {
                Result.success(AnonymousLoginResponse())
            }catch (exception: Exception){
                Result.failure(exception)
            }
        } else {
            Result.failure(result.exceptionOrNull()?: Exception("Unknown exception"))
        }
    }
}
