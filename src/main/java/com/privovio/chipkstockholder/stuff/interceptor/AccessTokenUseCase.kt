/*
 * Tracks whether the current access token is still accepted by the identity provider, and
 * refreshes it on request. Collecting isTokenValid starts a shared polling loop and ending the
 * collection stops it. A counter ensures that only the first collector starts the loop and only
 * the last one cancels it. refreshToken writes the new access, identity and refresh tokens into
 * backend2Manager, and marks the token invalid when no token comes back. reset is the only way to
 * force the flag back to true.
 */
package com.privovio.chipkstockholder.stuff.interceptor

import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.request.IdentityToken
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.chipkstockholder.utils.logD
import java.util.concurrent.atomic.AtomicInteger
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AccessTokenUseCase(
    private val identityWebProvider: () -> IdentityProviderWeb?,
    private val backend2Manager: GlobalBackend2Manager,
    private val scope: CoroutineScope
) {

    /**
     * The polling job; it is replaced or cancelled only inside synchronized(this).
     */
    private var checkLatestJob: Job? = null
    /**
     * Holds the System.nanoTime() of the last check that actually ran, and is written only by the
     * polling loop.
     */
    private var lastCheckNano: Long = 0L
    /**
     * Starts true, so collectors see the token as valid until a check or a refresh fails.
     */
    private val _isTokenValid: MutableStateFlow<Boolean> = MutableStateFlow(true)
    /**
     * Each collector triggers one start() and one stop(), so polling runs exactly while at least
     * one collector is active.
     */
    val isTokenValid: Flow<Boolean> = _isTokenValid
        .onStart { start() }
        .onCompletion { stop() }
    /**
     * Only the 0→1 and 1→0 transitions of this count start or stop polling.
     */
    private val subscribeCount = AtomicInteger(0)

    fun reset() {
        _isTokenValid.value = true
    }

    /**
     * 刷新 AccessToken
     *
     * @return refresh 成功的 AccessToken，失敗則回傳 null
     */
    suspend fun refreshToken(): AccessToken? {
        var accessToken: AccessToken? = null
        // If the provider is null, the whole chain is skipped and accessToken stays null. A failed
        // result is only logged. On success, a missing access or id token is stored as "{}" and a
        // missing refresh token as "".
        identityWebProvider()?.refreshToken(backend2Manager.refreshToken)
            ?.also { identityTokenResponse ->
                identityTokenResponse.exceptionOrNull()
                    ?.let { e ->
                        logTokenError(
                            type = "refreshToken",
                            reason = e.message ?: "no error message"
                        )
                    }
                    ?: identityTokenResponse.getOrThrow().also { identityToken ->
                        val token = AccessToken(originContent = identityToken.accessToken ?: "{}")
                        backend2Manager.accessToken = token
                        backend2Manager.identityToken = IdentityToken(
                            originContent = identityToken.idToken ?: "{}"
                        )
                        backend2Manager.refreshToken = identityToken.refreshToken ?: ""

                        accessToken = token
                    }
            }
        // Any path that yields no token flags it invalid, but a successful refresh does not set
        // the flag back to true.
        if (accessToken == null) {
            _isTokenValid.value = false
        }
        return accessToken
    }

    private fun start() {
        if (subscribeCount.incrementAndGet() == 1) {
            synchronized(this) {
                checkLatestJob?.cancel()
                // Every 30 seconds; the server is asked at most once a minute and only for a JWT access token
                checkLatestJob = scope.launch {
                    delay(30.seconds)
                    while (isActive) {
                        val now = System.nanoTime()
                        val needRefreshToken = (now - lastCheckNano)
                            .toDuration(DurationUnit.NANOSECONDS)
                            .inWholeMinutes >= 1
                        // Values that don't match the JWT pattern are never checked, for example
                        // the "{}" placeholder.
                        val isJwtToken = backend2Manager.accessToken.originContent.isJwtToken()
                        if (needRefreshToken && isJwtToken) {
                            lastCheckNano = now
                            // The flag is overwritten with each check's result, so a later
                            // successful check turns it back to true.
                            _isTokenValid.value = isTokenLatest()
                        }
                        delay(30.seconds)
                    }
                }
            }
        }
    }

    private fun stop() {
        if (subscribeCount.decrementAndGet() == 0) {
            synchronized(this) {
                checkLatestJob?.cancel()
                checkLatestJob = null
            }
        }
    }

    /**
     * A null provider, a failed call, or a false answer all count as not latest.
     */
    private suspend fun isTokenLatest(): Boolean {
        val response = identityWebProvider()?.isTokenLatest()
        val isLatest = response?.getOrNull() ?: false
        if (!isLatest) {
            val reason = getFailedReason(response = response)
            logTokenError(type = "isLatest", reason = reason)
        }
        return isLatest
    }

    /**
     * Builds the log reason, distinguishing a missing provider, a server answer of false, and an
     * exception message.
     */
    private fun getFailedReason(response: Result<Boolean>?): String {
        if (response == null) {
            return "identityProviderWeb == null"
        } else {
            val e = response.exceptionOrNull()
            return if (e == null) {
                "isLatest = ${response.getOrThrow()}"
            } else {
                e.message ?: "no error message"
            }
        }
    }

    private fun logTokenError(type: String, reason: String) {
        logD(
            tag = "TokenLog",
            "type" to type,
            "reason" to reason
        )
    }

    private fun String.isJwtToken(): Boolean {
        // matches requires the whole string to fit: two dot-separated base64url-like parts, plus
        // an optional third part.
        return this.matches(regex = JSON_WEB_TOKEN_REGEX)
    }

    companion object {

        /**
         * The regex of a JSON Web Token
         */
        private val JSON_WEB_TOKEN_REGEX =
            Regex(pattern = "^[A-Za-z0-9-_=]+\\.[A-Za-z0-9-_=]+\\.?[A-Za-z0-9-_.+/=]*\$")
    }
}
