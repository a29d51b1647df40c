package com.privovio.backend2.profile.service.api.getusergraphqlinfo

import com.google.gson.annotations.SerializedName

/**
 * A member field that can be asked for; [fieldName] is its key in each answered object.
 */
enum class UserGraphQLInfo(val fieldName: String) {
    ID("memberId"),
    NickName("nickname"),
    Image("avatarImage"),
    Bio("bio"),
    PCoin("pCoin"),
    BindingCellphone("isBindingCellphone")
}

/** The body of asking members' fields. */
data class UserGraphQLRequest(
    @SerializedName("memberIds") val memberIds: List<Long>,
    @SerializedName("fields") val fields: List<String>
)
