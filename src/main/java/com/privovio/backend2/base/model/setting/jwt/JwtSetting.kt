/*
 * Gives token-only access to a shared Setting. Each property reads and writes the Setting's
 * matching property, so nothing is cached here and writes show to every holder of that Setting.
 */
package com.privovio.backend2.base.model.setting.jwt

import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.request.IdentityToken
import com.privovio.backend2.base.model.setting.Setting

/**
 * The token part of a [Setting]. Reads and writes go through to the setting.
 */
class JwtSetting(private val setting: Setting) {

    var accessToken: AccessToken
        get() = setting.accessToken
        set(value) {
            setting.accessToken = value
        }

    var identityToken: IdentityToken
        get() = setting.identityToken
        set(value) {
            setting.identityToken = value
        }

    var refreshToken: String
        get() = setting.refreshToken
        set(value) {
            setting.refreshToken = value
        }

    /**
     * Delegates to setting.clear(), so its effect reaches every holder of the same Setting.
     */
    fun clear() {
        setting.clear()
    }
}
