/*
 * Bundles an optional Retrofit response, a completion flag and an optional throwable into one
 * value.
 */
package com.privovio.notify_library.variable.result

import retrofit2.Response

data class CustomResponse<T>(
    val response: Response<T>?,
    val isComplete: Boolean,
    val throwable: Throwable?
) {
    override fun toString(): String = buildString {
        append("CustomResponse(")
        append("response=$response, ")
        append("isComplete=$isComplete, ")
        append("throwable=$throwable)")
    }
}
