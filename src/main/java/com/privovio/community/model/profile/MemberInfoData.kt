package com.privovio.community.model.profile

import com.google.gson.annotations.SerializedName

/** One member as the profile backend answers it (the fields of [ProfileRepositoryImpl.GRAPHQL_FIELDS]). */
data class MemberInfoData(
    @SerializedName("memberId") val memberId: Long?,
    @SerializedName("nickname") val nickname: String?,
    @SerializedName("avatarImage") val avatarImage: String?
)
