/*
 * Carries the email account, verification code and new password for converting a guest identity;
 * Gson reads and writes them under the keys Email, Code and Password.
 */
package com.privovio.backend2.profile.service.api.convertguestbyemail

import com.google.gson.annotations.SerializedName

/**
 * 更改帳號明碼(email)匿名身分.
 */
data class ConvertGuestByEmailRequest(
    @SerializedName("Email")
    val account: String,

    @SerializedName("Code")
    val code: String,

    @SerializedName("Password")
    val newPassword: String
) {
    override fun toString(): String {
        return "ConvertGuestByEmailRequest(account=$account, code=$code, newPassword=$newPassword)"
    }
}
