/*
 * Carries the cellphone account, verification code and new password for converting a guest
 * identity; Gson reads and writes them under the keys Cellphone, Code and Password.
 */
package com.privovio.backend2.profile.service.api.convertguestbyphone

import com.google.gson.annotations.SerializedName

/**
 * 更改帳號明碼(cellphone)匿名身分.
 */
data class ConvertGuestBySmsRequest(
    @SerializedName("Cellphone")
    val account: String,

    @SerializedName("Code")
    val code: String,

    @SerializedName("Password")
    val newPassword: String
) {
    override fun toString(): String {
        return "ConvertGuestBySmsRequest(account=$account, code=$code, newPassword=$newPassword)"
    }
}
