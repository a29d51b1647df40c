package com.privovio.backend2.base.extension

import com.privovio.backend2.base.model.setting.Setting
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Runs one backend call on [dispatcher] and gives its body: a failed status, a server error or a
 * missing body becomes a failed [Result] (see [checkIsSuccessful], [requireBody]).
 */
suspend fun <T> callForBody(
    dispatcher: CoroutineDispatcher,
    call: suspend () -> Response<T>
): Result<T> = withContext(dispatcher) {
    runCatching { call().checkIsSuccessful().requireBody() }
}

/**
 * Runs one backend call whose answer has no body worth reading; success is the status alone.
 */
suspend fun callForUnit(
    dispatcher: CoroutineDispatcher,
    call: suspend () -> Response<*>
): Result<Unit> = withContext(dispatcher) {
    runCatching {
        call().checkIsSuccessful()
        Unit
    }
}

/** The `Authorization` header for the member the setting holds now. */
fun Setting.authorization(): String = accessToken.createAuthorizationBearer()
