/*
 * Gives service callbacks a default that only logs server errors and exceptions under one tag, so
 * a subclass must write onCheckResponse and may override the rest.
 */
package com.privovio.loginlibrary.module.service.base

import android.content.Context
import android.util.Log
import com.privovio.loginlibrary.module.response.ErrorResponse

/**
 * [OnServiceResult] whose error callbacks log the failure; callers override what they handle.
 */
abstract class SimpleImplOnServiceResult<R>(protected val context: Context) : OnServiceResult<R> {

    override fun onCheckServerError(error: ErrorResponse.Error) {
        Log.w(TAG, "server error ${error.code}: ${error.message}")
    }

    override fun onCheckException(exception: Exception) {
        Log.w(TAG, "service failed", exception)
    }

    private companion object {
        const val TAG = "LoginLibraryService"
    }
}
