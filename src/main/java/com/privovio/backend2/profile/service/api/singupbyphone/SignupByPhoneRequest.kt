/*
 * Request body that starts a phone signup; Gson writes the number under the JSON key Cellphone.
 */
package com.privovio.backend2.profile.service.api.singupbyphone

import com.google.gson.annotations.SerializedName

internal data class SignupByPhoneRequest(
    @SerializedName("Cellphone")
    val cellphone:String
)
