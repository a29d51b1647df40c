/*
 * Holds the settings the backend client asks for, such as domain, app identity, device info and
 * tokens, and keeps each value in memory while also saving every change to the login library's
 * preference manager. The domain URL and the three token values are loaded from preferences when
 * the object is built. The other fields start from fixed defaults. Every setter writes to
 * preferences first and then updates its field. clear() routes through those setters, so the
 * emptied tokens are saved as well.
 */
package com.privovio.loginlibrary.util

import android.os.Build
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.request.IdentityToken
import com.privovio.backend2.base.model.setting.Platform
import com.privovio.backend2.base.model.setting.Setting

/**
 * Backend2 setting that writes every changed value through to the login library's shared preferences.
 *
 * @param sharedPreference Storage for the setting values
 */
internal class Backend2Setting(sharedPreference: LoginLibrarySharedPreferenceManager) :
    Setting {

    private val preferenceManager = sharedPreference

    /**
     * Only the domain URL and the tokens are read back at construction. appId, clientId and the
     * version fields keep their defaults (for example appId -1 and appVersion "0.0.0") until their
     * setters run.
     */
    private var domainUrl: String = sharedPreference.getDomainUrl()

    private var appId: Int = -1

    private var clientId: String = ""

    private var appVersionCode: Int = -1

    private var appVersion: String = "0.0.0"

    override fun getManufacturer(): String = Build.MANUFACTURER

    override fun getModel(): String = Build.MODEL

    override fun getOsVersion(): String = Build.VERSION.SDK_INT.toString()

    private var platform: Platform = Platform.Android

    /**
     * Stored raw token strings are wrapped again in their token types, so getAccessToken and
     * getIdentityToken return what was last saved.
     */
    private var accessToken: AccessToken = AccessToken(sharedPreference.getAccessToken())

    private var identityToken: IdentityToken = IdentityToken(sharedPreference.getIdentityToken())

    private var refreshToken: String = sharedPreference.getRefreshToken()

    override fun getAccessToken(): AccessToken = accessToken

    override fun getAppId(): Int = appId

    override fun getAppVersion(): String = appVersion

    override fun getAppVersionCode(): Int = appVersionCode

    override fun getClientId(): String = clientId

    override fun getDomainUrl(): String = domainUrl

    override fun getIdentityToken(): IdentityToken = identityToken

    override fun getPlatform(): Platform = platform

    override fun getRefreshToken(): String = refreshToken

    /**
     * The preference write comes before the field assignment, so if it throws, the in-memory token
     * is left unchanged.
     */
    override fun setAccessToken(value: AccessToken) {
        preferenceManager.setAccessToken(value.originContent)
        accessToken = value
    }

    override fun setAppId(value: Int) {
        preferenceManager.setAppId(value)
        appId = value
    }

    override fun setAppVersion(value: String) {
        preferenceManager.setAppVersion(value)
        appVersion = value
    }

    override fun setAppVersionCode(value: Int) {
        preferenceManager.setAppVersionCode(value)
        appVersionCode = value
    }

    override fun setClientId(value: String) {
        preferenceManager.setClientId(value)
        clientId = value
    }

    override fun setDomainUrl(value: String) {
        preferenceManager.setDomainUrl(value)
        domainUrl = value
    }

    override fun setIdentityToken(value: IdentityToken) {
        preferenceManager.setIdentityToken(value.originContent)
        identityToken = value
    }

    /**
     * The platform is saved as the string form of its code, while the field keeps the enum value
     * itself.
     */
    override fun setPlatform(value: Platform) {
        preferenceManager.setPlatform(value.code.toString())
        platform = value
    }

    override fun setRefreshToken(value: String) {
        preferenceManager.setRefreshToken(value)
        refreshToken = value
    }

    /**
     * Only the access token, identity token and refresh token are reset, to empty values that are
     * also saved. Domain, app id, client id, versions and platform keep their current values.
     */
    override fun clear() {
        setAccessToken(AccessToken())
        setIdentityToken(IdentityToken())
        setRefreshToken("")
    }
}
