package com.privovio.loginlibrary.module.response

import com.google.gson.annotations.SerializedName

/**
 * Error body of the server: a code and its message.
 */
class ErrorResponse(
    @SerializedName("Error")
    val error: Error? = null
) {
    class Error(
        @SerializedName("Code")
        val code: Int,
        @SerializedName("Message")
        val message: String = ""
    )
}
