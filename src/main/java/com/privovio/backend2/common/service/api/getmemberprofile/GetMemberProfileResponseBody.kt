package com.privovio.backend2.common.service.api.getmemberprofile

import com.google.gson.annotations.SerializedName

/** The signed-in member's profile. */
data class GetMemberProfileResponseBody(
    @SerializedName("responseCode") val responseCode: Int? = null,
    @SerializedName("channelId") val channelId: Long? = null,
    @SerializedName("nickName") val nickName: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("imagePath") val imagePath: String? = null,
    @SerializedName("hasBindedFb") val hasBindedFb: Boolean? = null,
    @SerializedName("isUseFbImage") val isUseFbImage: Boolean? = null,
    @SerializedName("fbImage") val fBImage: String? = null,
    @SerializedName("channelImage") val channelImage: String? = null
)
