/*
 * Base reply shape whose three fields Gson fills from the IsSuccess, ResponseCode and ResponseMsg
 * JSON keys.
 */
package com.privovio.loginlibrary.module.response

import com.google.gson.annotations.SerializedName

open class BaseResponse(
    @SerializedName("IsSuccess")
    val isSuccess: Boolean = false,
    @SerializedName("ResponseCode")
    val responseCode: Int = -1,
    @SerializedName("ResponseMsg")
    val responseMsg: String = ""
)
