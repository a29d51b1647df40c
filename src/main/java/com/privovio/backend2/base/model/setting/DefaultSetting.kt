/*
 * Keeps the writable values in plain fields whose defaults mark them unset: an empty domain, -1
 * ids, version "0.0.0" and empty tokens. Manufacturer, model and OS version are not stored but
 * read from android.os.Build on each call. Only the three token fields are @Volatile.
 */
package com.privovio.backend2.base.model.setting

import android.os.Build
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.request.IdentityToken

/**
 * A [Setting] held in memory, used until the app binds its own (the login library's setting keeps
 * the values in preferences).
 */
class DefaultSetting(
    private var domainUrl: String = "",
    private var appId: Int = -1,
    private var clientId: String = "",
    private var appVersion: String = "0.0.0",
    private var appVersionCode: Int = -1,
    private var platform: Platform = Platform.Android
) : Setting {

    @Volatile
    private var accessToken: AccessToken = AccessToken()

    @Volatile
    private var identityToken: IdentityToken = IdentityToken()

    @Volatile
    private var refreshToken: String = ""

    /**
     * The default "" is not an http(s) URL. Until a domain is set, createBackend2Retrofit uses
     * UNSET_DOMAIN_BASE_URL and DomainInterceptor passes calls through unchanged.
     */
    override fun getDomainUrl(): String = domainUrl
    override fun setDomainUrl(value: String) {
        domainUrl = value
    }

    override fun getAppId(): Int = appId
    override fun setAppId(value: Int) {
        appId = value
    }

    override fun getClientId(): String = clientId
    override fun setClientId(value: String) {
        clientId = value
    }

    override fun getAppVersion(): String = appVersion
    override fun setAppVersion(value: String) {
        appVersion = value
    }

    override fun getAppVersionCode(): Int = appVersionCode
    override fun setAppVersionCode(value: Int) {
        appVersionCode = value
    }

    override fun getPlatform(): Platform = platform
    override fun setPlatform(value: Platform) {
        platform = value
    }

    override fun getAccessToken(): AccessToken = accessToken
    override fun setAccessToken(value: AccessToken) {
        accessToken = value
    }

    override fun getIdentityToken(): IdentityToken = identityToken
    override fun setIdentityToken(value: IdentityToken) {
        identityToken = value
    }

    override fun getRefreshToken(): String = refreshToken
    override fun setRefreshToken(value: String) {
        refreshToken = value
    }

    override fun getManufacturer(): String = Build.MANUFACTURER.orEmpty()

    override fun getModel(): String = Build.MODEL.orEmpty()

    override fun getOsVersion(): String = Build.VERSION.SDK_INT.toString()

    /**
     * Domain, ids, version and platform are untouched. A fresh AccessToken has originContent "",
     * which splits into a single part, so its claims are null and isEmpty() is true.
     */
    override fun clear() {
        setAccessToken(AccessToken())
        setIdentityToken(IdentityToken())
        setRefreshToken("")
    }
}
