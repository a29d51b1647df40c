package com.privovio.loginlibrary.module.service.base

import com.google.gson.Gson
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.loginlibrary.module.response.ErrorResponse
import retrofit2.HttpException

/**
 * Tells an answer of the server apart from a failure to reach it: a [ServerException], or an HTTP
 * error whose body is the server's error JSON, gives that error; anything else gives null.
 */
internal object ServerErrors {

    private val gson = Gson()

    fun toServerError(error: Throwable): ErrorResponse.Error? {
        if (error is ServerException) return ErrorResponse.Error(error.code, error.message)
        if (error !is HttpException) return null
        val body = runCatching { error.response()?.errorBody()?.string() }.getOrNull() ?: return null
        return runCatching { gson.fromJson(body, ErrorResponse::class.java)?.error }.getOrNull()
    }
}
