/*
 * Gson reply shape for group creation, holding a nullable groupId.
 */
package com.privovio.backend2.forumocean.service.api.group.create

import com.google.gson.annotations.SerializedName

data class CreateGroupResponseBody(
    @SerializedName("groupId") val groupId: Long? = null
)
