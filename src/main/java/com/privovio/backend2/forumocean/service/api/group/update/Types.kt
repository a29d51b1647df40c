/*
 * Request body for editing a group: title, description, imageUrl, the Boolean flags org and
 * jsonStr, and a GroupJoinType, all defaulting to null.
 */
package com.privovio.backend2.forumocean.service.api.group.update

import com.google.gson.annotations.SerializedName

data class UpdateGroupRequestBody(
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("imageUrl") val imageUrl: String? = null,
    @SerializedName("org") val org: Boolean? = null,
    @SerializedName("jsonStr") val jsonStr: Boolean? = null,
    @SerializedName("joinType") val joinType: com.privovio.backend2.forumocean.service.api.variable.request.GroupJoinType? = null
)
