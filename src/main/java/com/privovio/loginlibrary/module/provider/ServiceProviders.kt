/*
 * Implements the login library's provider rules with its own services, the backend2 identity web
 * client and Firebase messaging. Identity data is read from and written to the backend2 Setting
 * resolved through Koin. The anonymous login and the auto login build their LoginResponse from
 * that stored identity token rather than from a service reply. The push-token providers fetch the
 * Firebase token first and then pass it to a service.
 */
package com.privovio.loginlibrary.module.provider

import com.google.firebase.messaging.FirebaseMessaging
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.request.IdentityToken
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.loginlibrary.module.provider.rule.AddAaidProvider
import com.privovio.loginlibrary.module.provider.rule.AddMemberTokenProvider
import com.privovio.loginlibrary.module.provider.rule.AuthProvider
import com.privovio.loginlibrary.module.provider.rule.AutoLoginProvider
import com.privovio.loginlibrary.module.provider.rule.LoginProvider
import com.privovio.loginlibrary.module.provider.rule.MemberProfileProvider
import com.privovio.loginlibrary.module.provider.rule.RegisterProvider
import com.privovio.loginlibrary.module.response.LoginResponse
import com.privovio.loginlibrary.module.service.mobileservice.cellphone.CellphoneAccountInfoService
import com.privovio.loginlibrary.module.service.mobileservice.cellphone.CellphoneLoginService
import com.privovio.loginlibrary.module.service.mobileservice.facebook.FbLoginService
import com.privovio.loginlibrary.module.service.mobileservice.normal.AddDeviceTokenService
import com.privovio.loginlibrary.module.service.mobileservice.normal.AddMemberTokenService
import com.privovio.loginlibrary.module.service.mobileservice.normal.AnonymousLoginService
import com.privovio.loginlibrary.module.service.mobileservice.normal.AuthService
import com.privovio.loginlibrary.module.service.mobileservice.normal.LoginService
import com.privovio.loginlibrary.module.service.mobileservice.normal.MemberProfileService
import com.privovio.loginlibrary.module.variable.LoginResultInfo
import com.privovio.loginlibrary.module.variable.loginlibraryenum.AuthorizationType
import com.privovio.loginlibrary.util.CellphoneString
import com.privovio.loginlibrary.util.MemberProfileData
import com.privovio.loginlibrary.util.Tools
import kotlinx.coroutines.tasks.await
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Each call resolves the Setting again from Koin by the BACKEND2_SETTING qualifier.
 */
private fun KoinComponent.backendSetting(): Setting = get(BACKEND2_SETTING)

/**
 * A memberId that is not a number becomes 0: "123" gives 123, and "" gives 0.
 */
private fun Setting.loginResponse() = LoginResponse(
    identityId = identityToken.memberGuid,
    memberId = identityToken.memberId.toIntOrNull() ?: 0
)

/** The logins, through the login library's services. */
class ServiceLoginProvider : LoginProvider, KoinComponent {
    override suspend fun login(account: String, password: String): Result<LoginResponse> =
        LoginService().request(LoginService.LoginParam(account, password))

    override suspend fun cellphoneLogin(cellphone: String, password: String): Result<LoginResponse> =
        CellphoneLoginService().request(CellphoneLoginService.CellPhoneLoginParam(cellphone, password))

    // Only after success, the service's own result is replaced by the identity read from the
    // Setting, so the reply shows whatever token is stored at that moment.
    override suspend fun anonymousLogin(firebaseToken: String): Result<LoginResponse> =
        AnonymousLoginService().request(AnonymousLoginService.Param(firebaseToken)).map { backendSetting().loginResponse() }

    override suspend fun fbLogin(accessToken: String): Result<LoginResponse> =
        FbLoginService().request(FbLoginService.FbLoginParam(accessToken))
}

/** Logs in again with the stored refresh token; without one there is nothing to log in with. */
class RefreshTokenAutoLoginProvider : AutoLoginProvider, KoinComponent {
    override suspend fun autoLogin(): Result<LoginResponse> {
        val setting = backendSetting()
        val refreshToken = setting.refreshToken
        // Blank covers empty and whitespace-only tokens; no request is sent in that case.
        if (refreshToken.isBlank()) return Result.failure(IllegalStateException("no stored login"))
        // mapCatching turns an exception thrown while storing the tokens into a failed result.
        return get<IdentityProviderWeb>().refreshToken(refreshToken).mapCatching { tokens ->
            setting.refreshToken = tokens.refreshToken ?: refreshToken
            // A missing token is stored as "{}" rather than left as it was.
            setting.identityToken = IdentityToken(tokens.idToken ?: "{}")
            setting.accessToken = AccessToken(tokens.accessToken ?: "{}")
            // This reads back the Setting after the writes above, so it reflects the new identity
            // token.
            setting.loginResponse()
        }
    }
}

/** The device's push token, or a failure when Firebase messaging is not set up. */
private suspend fun pushToken(): Result<String> = runCatching { FirebaseMessaging.getInstance().token.await() }

/** Registers the device's push token as its identification. */
class DeviceTokenAaidProvider : AddAaidProvider {
    /**
     * A missing push token fails before any request; getOrThrow inside mapCatching turns a failed
     * service call into this result's failure.
     */
    override suspend fun addAaid(): Result<Unit> =
        pushToken().mapCatching { AddDeviceTokenService().request(it).getOrThrow() }
}

/** Registers the device's push token with the member. */
class PushTokenMemberTokenProvider : AddMemberTokenProvider {
    /**
     * Same chain as addAaid, but with the member token service.
     */
    override suspend fun addMemberToken(): Result<Unit> =
        pushToken().mapCatching { AddMemberTokenService().request(it).getOrThrow() }
}

/** The member's profile, with the cellphone details when the server has them. */
class ServiceMemberProfileProvider : MemberProfileProvider, KoinComponent {
    override suspend fun getMemberProfile(): Result<MemberProfileData> {
        // Taken from the stored token, not from the profile; 0 when it is not numeric.
        val memberPk = backendSetting().identityToken.memberId.toIntOrNull() ?: 0
        return MemberProfileService().request(Unit).map { profile ->
            val account = CellphoneAccountInfoService().request(Unit).getOrNull()
            // registerTime is kept only when positive, as its number in text (0 gives "");
            // hasBindingCellphone is true only for a non-empty cellphone.
            MemberProfileData(
                memberPk = memberPk,
                nickName = profile.nickName,
                headImagePath = profile.imagePath,
                channelId = profile.channelId,
                registerTime = account?.registerTime?.takeIf { it > 0 }?.toString().orEmpty(),
                hasBindingCellphone = !account?.cellphone.isNullOrEmpty(),
                cellphone = account?.cellphone.orEmpty(),
                loginEmail = profile.email
            )
        }
    }
}

/** The member's paid authorization for this app (none when free). */
class ServiceAuthProvider : AuthProvider, KoinComponent {
    override suspend fun getAuthorization(): Result<Map<Pair<AuthorizationType, Int>, LoginResultInfo.AuthorizationInfo>> {
        // Read before the request; the map key pairs the authorization type with this app id.
        val appId = backendSetting().appId
        return AuthService().request(Unit).map { authorization ->
            val type = when (authorization.state) {
                // A free member yields an empty map, leaving the lambda early.
                AuthService.Authorization.State.FREE -> return@map emptyMap()
                AuthService.Authorization.State.MOBILE -> AuthorizationType.MOBILE_PAID
                AuthService.Authorization.State.COMPUTER -> AuthorizationType.COMPUTER_PAID
            }
            // At most one entry: for example, state MOBILE with appId 7 gives the key
            // (MOBILE_PAID, 7).
            mapOf((type to appId) to LoginResultInfo.AuthorizationInfo(type, authorization.expireDate.time))
        }
    }
}

/**
 * Creates the account of a cellphone whose code the server accepted: the server opens it at the
 * first cellphone login with the chosen password.
 */
class CellphoneLoginRegisterProvider : RegisterProvider, KoinComponent {
    /**
     * The account is created through a cellphone login with the combined country code and number
     * and the MD5 of the password; map { } drops the login's reply.
     */
    override suspend fun registerCellphone(countryCode: String, cellphone: String, verifyCode: String, password: String): Result<Unit> =
        get<IdentityProviderWeb>().loginByCellphone(CellphoneString(countryCode, cellphone).value(), Tools.md5(password)).map { }
}
