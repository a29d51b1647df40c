/*
 * Gson shape of one pending group approval: the memberId, the stated reason and createTime.
 */
package com.privovio.backend2.forumocean.service.api.group.getapprovals

import com.google.gson.annotations.SerializedName

data class GroupPendingApproval(
    @SerializedName("memberId") val memberId: Long? = null,
    @SerializedName("reason") val reason: String? = null,
    @SerializedName("createTime") val createTime: Long? = null
)
