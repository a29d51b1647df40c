package com.privovio.backend2.profile.service.api.checkemailcode

import com.google.gson.annotations.SerializedName

/**
 * Email註冊需要user輸入的驗證碼領取註冊碼
 *
 * @param email email地址
 * @param code 驗證碼
 */
internal class CheckEmailCodeRequest(
    @SerializedName("Email")
    val email: String,
    @SerializedName("Code")
    val code: String
)
