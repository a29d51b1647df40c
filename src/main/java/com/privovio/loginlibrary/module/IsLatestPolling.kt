package com.privovio.loginlibrary.module

import android.content.Context
import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Asks the server every [intervalMillis] whether the member's login is still the latest one; when
 * another device has logged in with the account since, [function] runs once and polling stops.
 * Nothing is asked while no member is logged in.
 */
class IsLatestPolling @JvmOverloads constructor(
    private val context: Context,
    private val globalBackend2Manager: GlobalBackend2Manager,
    private val identityProviderWeb: IdentityProviderWeb,
    private val intervalMillis: Long = DEFAULT_INTERVAL_MILLIS,
    private val function: () -> Unit
) {

    private var job: Job? = null

    /** Polls until [stop] or until the login is found replaced; suspends meanwhile. */
    suspend fun start() = coroutineScope {
        job?.cancel()
        job = launch {
            while (true) {
                if (!globalBackend2Manager.identityToken.isEmpty()) {
                    val isLatest = identityProviderWeb.isTokenLatest().getOrNull()
                    if (isLatest == false) {
                        function()
                        break
                    }
                }
                delay(intervalMillis)
            }
        }
    }

    fun stop() {
        job?.cancel(CancellationException("polling stopped"))
        job = null
    }

    companion object {
        const val DEFAULT_INTERVAL_MILLIS = 60_000L
    }
}
