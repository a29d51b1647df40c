/*
 * Gson shape of a role entry: an Int id and a name, both nullable.
 */
package com.privovio.backend2.forumocean.service.api.role

import com.google.gson.annotations.SerializedName

data class RoleInfo(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null
)
