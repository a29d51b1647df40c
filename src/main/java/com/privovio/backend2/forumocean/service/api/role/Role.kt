package com.privovio.backend2.forumocean.service.api.role

import com.google.gson.annotations.SerializedName

/** A forum-wide role of a member (columnist, official, ...), by the server's number. */
data class Role(
    @SerializedName("value") val value: Int,
    @SerializedName("name") val name: String? = null
)
