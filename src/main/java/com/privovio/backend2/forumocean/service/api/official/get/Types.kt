/*
 * Gson shape of an official channel: a Long id, name, image URL and description, each null when
 * absent.
 */
package com.privovio.backend2.forumocean.service.api.official.get

import com.google.gson.annotations.SerializedName

data class OfficialChannelInfo(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("imgUrl") val imgUrl: String? = null,
    @SerializedName("description") val description: String? = null
)
