/*
 * Turns each sign-in into a form POST to one token path: every public login passes its grant type
 * and fields to the private token helper, which adds the shared fields and runs the call on the
 * dispatcher through callForBody. isTokenLatest instead sends the authorization taken from
 * setting.
 */
package com.privovio.backend2.identityprovider.service

import com.privovio.backend2.base.extension.authorization
import com.privovio.backend2.base.extension.callForBody
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.identityprovider.service.api.IdentityTokenResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * [IdentityProviderWeb] over [IdentityProviderService]. Each form carries the app's `client_id`
 * and `app_id` from [setting].
 */
class IdentityProviderWebImpl(
    private val setting: Setting,
    private val service: IdentityProviderService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : IdentityProviderWeb {

    override suspend fun loginByEmail(
        account: String,
        hashedPassword: String
    ): Result<IdentityTokenResponse> =
        token("password", "account" to account, "password" to hashedPassword)

    /**
     * Sends the same fields as loginByEmail; only the grant type, cellphone, differs.
     */
    override suspend fun loginByCellphone(
        cellphone: String,
        hashedPassword: String
    ): Result<IdentityTokenResponse> =
        token("cellphone", "account" to cellphone, "password" to hashedPassword)

    override suspend fun loginByFacebook(accessToken: String): Result<IdentityTokenResponse> =
        token("facebook", "token" to accessToken)

    override suspend fun loginByFirebaseAnonymousToken(
        firebaseToken: String
    ): Result<IdentityTokenResponse> = token("anonymous", "token" to firebaseToken)

    override suspend fun refreshToken(refreshToken: String): Result<IdentityTokenResponse> =
        token("refresh_token", "refresh_token" to refreshToken)

    /**
     * A failed call stays a failure; a success whose isLatest is null or false gives false.
     */
    override suspend fun isTokenLatest(): Result<Boolean> = callForBody(dispatcher) {
        service.isLatest(setting.authorization())
    }.map { it.isLatest == true }

    private suspend fun token(
        grantType: String,
        vararg fields: Pair<String, String>
    ): Result<IdentityTokenResponse> = callForBody(dispatcher) {
        // Map plus pairs keeps the later value on a key clash, so a caller field would override
        // one of the shared three; loginByEmail sends grant_type=password, client_id, app_id,
        // account and password.
        service.token(
            mapOf(
                "grant_type" to grantType,
                "client_id" to setting.clientId,
                "app_id" to setting.appId.toString()
            ) + fields
        )
    }
}
