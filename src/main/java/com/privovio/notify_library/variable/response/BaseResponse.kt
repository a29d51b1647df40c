package com.privovio.notify_library.variable.response

/**
 * The notification service's answer.
 */
data class BaseResponse(
    val isSuccess: Boolean = false,
    val message: String? = null
)
