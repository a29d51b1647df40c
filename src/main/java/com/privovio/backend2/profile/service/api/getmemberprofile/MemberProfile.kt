package com.privovio.backend2.profile.service.api.getmemberprofile

import com.google.gson.annotations.SerializedName

/**
 * A member's profile with the fields asked (the others stay null).
 *
 * @property pCoin the member's points (own profile only)
 */
data class MemberProfile(
    @SerializedName("memberId") val memberId: Long? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatarImage") val avatarImage: String? = null,
    @SerializedName("bio") val bio: String? = null,
    @SerializedName("pCoin") val pCoin: Long? = null,
    @SerializedName("isBindingCellphone") val isBindingCellphone: Boolean? = null
)
