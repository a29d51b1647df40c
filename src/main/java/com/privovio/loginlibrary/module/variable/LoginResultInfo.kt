package com.privovio.loginlibrary.module.variable

import com.privovio.loginlibrary.module.variable.loginlibraryenum.AuthorizationType
import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginType
import com.privovio.loginlibrary.util.MemberProfileData

/**
 * What a finished login hands to [com.privovio.loginlibrary.module.callback.IDealLoginSuccess].
 *
 * @property authMap authorizations by (type, app id)
 */
class LoginResultInfo(
    val loginType: LoginType,
    val memberProfileData: MemberProfileData,
    val authMap: Map<Pair<AuthorizationType, Int>, AuthorizationInfo>
) {
    /**
     * One authorization and when it ends (epoch milliseconds).
     */
    class AuthorizationInfo(val type: AuthorizationType, val expireTime: Long) {
        val isExpired: Boolean
            get() = expireTime <= System.currentTimeMillis()
    }
}
