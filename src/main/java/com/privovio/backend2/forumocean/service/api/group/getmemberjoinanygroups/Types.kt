/*
 * Gson reply shape with a nullable flag read from the isJoin key.
 */
package com.privovio.backend2.forumocean.service.api.group.getmemberjoinanygroups

import com.google.gson.annotations.SerializedName

data class GetMemberJoinAnyGroupsResponseBody(
    @SerializedName("isJoin") val isJoin: Boolean? = null
)
