/*
 * Gson reply shape holding a columnist's VIP group id, which may be null.
 */
package com.privovio.backend2.forumocean.service.api.columnist

import com.google.gson.annotations.SerializedName

data class GetColumnistVipGroupResponse(
    @SerializedName("groupId") val groupId: Long? = null
)
