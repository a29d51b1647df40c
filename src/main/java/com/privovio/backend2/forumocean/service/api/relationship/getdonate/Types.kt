/*
 * Gson shape of one donation record: the member id, the donated value as an Int and its creation
 * time.
 */
package com.privovio.backend2.forumocean.service.api.relationship.getdonate

import com.google.gson.annotations.SerializedName

data class DonateInfo(
    @SerializedName("memberId") val memberId: Long? = null,
    @SerializedName("donateValue") val donateValue: Int? = null,
    @SerializedName("createTime") val createTime: Long? = null
)
