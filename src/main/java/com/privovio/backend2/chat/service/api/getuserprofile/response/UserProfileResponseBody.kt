package com.privovio.backend2.chat.service.api.getuserprofile.response

import com.google.gson.annotations.SerializedName

/** A chat member's public profile. */
data class UserProfileResponseBody(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("image") val image: String? = null
)
