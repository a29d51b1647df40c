/*
 * Plain result of completing a phone signup, which Gson reads from the JSON keys account and
 * password.
 */
package com.privovio.backend2.profile.service.api.signupcompletebyphone

import com.google.gson.annotations.SerializedName

internal data class SignupCompleteByPhoneResponse(

    @SerializedName("account")
    val account: String,

    @SerializedName("password")
    val password: String
)
