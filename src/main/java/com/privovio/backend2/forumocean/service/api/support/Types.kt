/*
 * Gson shapes for support calls: a channel-and-member id pair, and one member search hit with id,
 * name, image URL and fan count.
 */
package com.privovio.backend2.forumocean.service.api.support

import com.google.gson.annotations.SerializedName

data class ChannelIdAndMemberId(
    @SerializedName("channelId") val channelId: Long? = null,
    @SerializedName("memberId") val memberId: Long? = null
)

data class SearchMembersResponseBody(
    @SerializedName("memberId") val memberId: Long? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("imgUrl") val imgUrl: String? = null,
    @SerializedName("fans") val fans: Int? = null
)
