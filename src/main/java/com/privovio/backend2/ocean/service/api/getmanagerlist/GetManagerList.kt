/*
 * Gson model of a club's manager list. Each manager is a channel with a name, an image and whether
 * the viewer follows it, and any field the server leaves out stays null.
 */
package com.privovio.backend2.ocean.service.api.getmanagerlist

import com.google.gson.annotations.SerializedName

/** A club's managers. */
data class GetManagerList(
    @SerializedName("managers") val managers: List<Manager>? = null
) {
    data class Manager(
        @SerializedName("channelId") val channelId: Long? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("image") val image: String? = null,
        @SerializedName("isFollowed") val isFollowed: Boolean? = null
    )
}
