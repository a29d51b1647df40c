package com.privovio.backend2.forumocean.service.api.variable.response.groupresponse

import com.privovio.backend2.forumocean.service.api.variable.response.GroupPositionInfo
import com.google.gson.annotations.SerializedName

/** A club as answered (first shape). */
data class GroupResponseBody(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("imageUrl") val imageUrl: String? = null,
    @SerializedName("memberCount") val memberCount: Int? = null,
    @SerializedName("president") val president: Long? = null,
    @SerializedName("position") val position: GroupPositionInfo? = null,
    @SerializedName("isPublic") val isPublic: Boolean? = null,
    @SerializedName("createTime") val createTime: Long? = null
)
