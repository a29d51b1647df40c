package com.privovio.backend2.base.model.response.error

import com.google.gson.annotations.SerializedName

/**
 * The error part a backend answer may carry next to its data: `{"error":{"code":..,"message":..}}`.
 * Response types that can carry it extend this class.
 */
open class CMoneyError {

    @SerializedName("error", alternate = ["Error"])
    var error: Detail? = null

    /** True when the answer carries an error code other than 0. */
    fun hasError(): Boolean = (error?.code ?: 0) != 0

    data class Detail(
        @SerializedName("code", alternate = ["Code"])
        val code: Int = 0,
        @SerializedName("message", alternate = ["Message"])
        val message: String? = null
    )
}
