package com.privovio.backend2.base.extension

import com.privovio.backend2.base.model.exception.EmptyBodyException
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.backend2.base.model.exception.UnauthorizedException
import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.response.error.IWithError
import com.google.gson.JsonParser
import retrofit2.HttpException
import retrofit2.Response

private const val AUTHORIZATION_FAILED_CODE = 101

/**
 * Passes a successful response on; otherwise throws: [UnauthorizedException] for HTTP 401,
 * [ServerException] when the error body names the server's error, else [HttpException].
 */
fun <T> Response<T>.checkIsSuccessful(): Response<T> {
    if (isSuccessful) {
        return this
    }
    if (code() == 401) {
        throw UnauthorizedException(raw().request.toString())
    }
    val detail = runCatching {
        // peeked, not read: the caller may still read the error body (e.g. the forum reads a 403 for its groupId)
        val text = errorBody()?.source()?.peek()?.readUtf8().orEmpty()
        val root = JsonParser.parseString(text).asJsonObject
        val error = (root.get("error") ?: root.get("Error"))?.asJsonObject
        val code = (error?.get("code") ?: error?.get("Code"))?.asInt ?: 0
        val message = (error?.get("message") ?: error?.get("Message"))?.asString
        code to message
    }.getOrNull()
    if (detail != null && detail.first != 0) {
        if (detail.first == AUTHORIZATION_FAILED_CODE) {
            throw UnauthorizedException(raw().request.toString())
        }
        throw ServerException(detail.first, detail.second)
    }
    throw HttpException(this)
}

/**
 * The body of a successful response, or [EmptyBodyException] when there is none.
 */
fun <T> Response<T>.requireBody(): T = body() ?: throw EmptyBodyException()

/**
 * Throws the server's error the answer carries ([ServerException], or [UnauthorizedException] for
 * the authorization-failed code), else gives the plain response.
 */
fun <T, R> R.toRealResponseOrThrow(): T where R : CMoneyError, R : IWithError<T> {
    val detail = error
    if (detail != null && detail.code != 0) {
        if (detail.code == AUTHORIZATION_FAILED_CODE) {
            throw UnauthorizedException(detail.message ?: "Unauthorized")
        }
        throw ServerException(detail.code, detail.message)
    }
    return toRealResponse()
}
