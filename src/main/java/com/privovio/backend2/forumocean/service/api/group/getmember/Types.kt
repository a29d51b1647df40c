/*
 * Gson shape of a group member, pairing the memberId with a position type from the response
 * variable package.
 */
package com.privovio.backend2.forumocean.service.api.group.getmember

import com.google.gson.annotations.SerializedName

data class GroupMember(
    @SerializedName("memberId") val memberId: Long? = null,
    @SerializedName("position") val position: com.privovio.backend2.forumocean.service.api.variable.response.GroupPositionInfo? = null
)
