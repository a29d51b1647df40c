package com.privovio.backend2.profile.service.api.mutationmyusergraphqlinfo

import com.google.gson.annotations.SerializedName

/** The changes to the member's own profile; null fields stay as they are. */
data class MutationData(
    @SerializedName("nickname") val nickName: String? = null,
    @SerializedName("bio") val bio: String? = null,
    @SerializedName("avatarImage") val headImageUrl: String? = null
) {
    class Builder(
        private val nickName: String? = null,
        private val bio: String? = null,
        private val headImageUrl: String? = null
    ) {
        fun build(): MutationData = MutationData(nickName, bio, headImageUrl)
    }
}
