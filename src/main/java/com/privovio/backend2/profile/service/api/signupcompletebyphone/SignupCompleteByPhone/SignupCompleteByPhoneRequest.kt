/*
 * Request body for completing a phone signup; Gson writes the fields under the JSON keys
 * CellPhone, Code and Password.
 */
package com.privovio.backend2.profile.service.api.signupcompletebyphone.SignupCompleteByPhone

import com.google.gson.annotations.SerializedName

internal data class SignupCompleteByPhoneRequest(

    @SerializedName("CellPhone")
    val cellphone: String,

    @SerializedName("Code")
    val code: String,

    @SerializedName("Password")
    val password: String
)
