package com.privovio.accessweb.model

import android.net.Uri
import com.privovio.backend2.base.model.setting.Setting

/**
 * The address that opens a page as the signed-in user: the page's URL carrying the user's access token.
 */
class WebAccessTokenRepository(private val setting: Setting) {

    fun getRedirectUrl(targetUrl: String): Result<String> = runCatching {
        val accessToken = setting.accessToken
        require(!accessToken.isEmpty()) { "no access token: sign in first" }
        Uri.parse(targetUrl).buildUpon()
            .appendQueryParameter(ACCESS_TOKEN_PARAMETER, accessToken.originContent)
            .build()
            .toString()
    }

    companion object {
        const val ACCESS_TOKEN_PARAMETER = "access_token"
    }
}
