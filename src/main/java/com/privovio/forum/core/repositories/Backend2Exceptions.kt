package com.privovio.forum.core.repositories

import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.forum.core.FailureException
import retrofit2.HttpException

/**
 * Turns a backend2 failure into the forum's: a server error code or an HTTP error becomes a
 * [FailureException] with that code; other failures and successes pass unchanged.
 */
fun <T> Result<T>.backend2ExceptionParsed(): Result<T> {
    val exception = exceptionOrNull() ?: return this
    return when (exception) {
        is ServerException -> Result.failure(FailureException(exception.code, exception.message))
        is HttpException -> Result.failure(
            FailureException(exception.code(), exception.message().orEmpty())
        )
        else -> this
    }
}

@JvmName("backend2ExceptionParsedOf")
fun <T> backend2ExceptionParsed(result: Result<T>): Result<T> = result.backend2ExceptionParsed()
