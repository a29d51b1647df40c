package com.privovio.chipkstockholder.stuff.interceptor

import com.privovio.backend2.base.extension.createAuthorizationBearer
import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.backend2.base.model.request.AccessToken
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * This is the authenticator to handle the token update operation.
 * If [AccessTokenAuthenticator] detects the http response that code is [HTTP_UNAUTHORIZED],
 * the authenticator will automatically refresh the unauthorized token and to retry the original http request.
 * [AccessTokenAuthenticator] is implemented by detecting the token update event.
 */
class AccessTokenAuthenticator(
    private val backend2Manager: GlobalBackend2Manager,
    private val accessTokenUseCase: AccessTokenUseCase
) : Authenticator {


    companion object {
        private const val BEARER_HEADER_PREFIX = "Bearer "
        private const val AUTHORIZATION_HEADER_KEY = "Authorization"
        /**
         * Matches two or three dot-separated base64url-style parts; the third part may be empty.
         */
        private val JSON_WEB_TOKEN_REGEX =
            Regex(pattern = "^[A-Za-z0-9-_=]+\\.[A-Za-z0-9-_=]+\\.?[A-Za-z0-9-_.+/=]*$")

        /**
         * Check the [token] is a json web token format.
         *
         * @param token The json web token need to check.
         * @return True if the [token] is a json web token.
         */
        private fun isJwtToken(token: String) = JSON_WEB_TOKEN_REGEX.matches(token)
    }

    /**
     * Returning null stops retrying and passes the 401 response to the caller.
     */
    override fun authenticate(route: Route?, response: Response): Request? {
        // Requests without a JWT bearer header are never retried.
        val requestToken = getRequestToken(response = response) ?: return null
        // A failed refresh call must not start another refresh, or it would loop.
        if (isRefreshTokenRequest(response = response)) {
            return null
        }
        // This serialises concurrent 401s, so only one thread refreshes; later threads see the
        // changed token and just retry with it.
        synchronized(this) {
            var retryRequest: Request? = null
            // Get the token from global backend2 manager
            val latestTokenFromBackend2: AccessToken = backend2Manager.accessToken
            // If is jwt and new token is not same, it mean token updated.
            if (isJwtToken(latestTokenFromBackend2.originContent) &&
                requestToken.originContent != latestTokenFromBackend2.originContent
            ) {
                // Switch token and do request again.
                retryRequest =
                    newRequestWithAccessToken(
                        request = response.request,
                        accessToken = latestTokenFromBackend2
                    )
            } else {
                // Refresh token and refresh token use the same token.
                val newToken = runBlocking {
                    // This blocks the OkHttp thread until the refresh ends; a null or non-JWT
                    // result leaves retryRequest null, so no retry happens.
                    accessTokenUseCase.refreshToken()
                }
                if (newToken != null && isJwtToken(newToken.originContent)) {
                    retryRequest =
                        newRequestWithAccessToken(request = response.request, accessToken = newToken)
                }
            }
            return retryRequest
        }
    }

    /**
     * Get the [response] request old token.
     *
     * @param response The http response.
     * @return Return the old token in request.
     */
    private fun getRequestToken(response: Response): AccessToken? {
        val oldAuthorizationHeader =
            response.request.header(AUTHORIZATION_HEADER_KEY).orEmpty()
        // A header without the "Bearer " prefix gives "", which fails the JWT check.
        val oldToken = oldAuthorizationHeader.substringAfter(BEARER_HEADER_PREFIX, "")
        return if (isJwtToken(oldToken)) {
            AccessToken(oldToken)
        } else {
            null
        }
    }

    /**
     * Create new request and put token into header.
     *
     * @param request The original request.
     * @param accessToken The new access token.
     * @return The new request.
     */
    private fun newRequestWithAccessToken(request: Request, accessToken: AccessToken): Request {
        return request.newBuilder()
            .header(AUTHORIZATION_HEADER_KEY, accessToken.createAuthorizationBearer())
            .build()
    }

    private fun isRefreshTokenRequest(response: Response): Boolean {
        // Only form-encoded bodies count as refresh calls; JSON bodies or a missing body return
        // false.
        val formBody = response.request.body as? FormBody ?: return false
        var grantType = ""
        for (index in 0 until formBody.size) {
            if (formBody.name(index) == "grant_type") {
                grantType = formBody.value(index)
                break
            }
        }
        val segments: List<String> = response.request.url.pathSegments
        // Matches a path starting with identity/token together with grant_type refresh_token.
        return segments.getOrNull(0) == "identity" &&
                segments.getOrNull(1) == "token" &&
                grantType == "refresh_token"
    }

}
