package com.privovio.loginlibrary.module.service.base

import com.privovio.loginlibrary.module.response.ErrorResponse

/**
 * Outcome of a service: the result, an error the server answered with, or an exception.
 */
interface OnServiceResult<R> {
    fun onCheckResponse(result: R)

    fun onCheckServerError(error: ErrorResponse.Error)

    fun onCheckException(exception: Exception)
}
