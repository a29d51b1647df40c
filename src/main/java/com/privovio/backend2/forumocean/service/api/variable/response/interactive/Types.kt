/*
 * Gson shapes of reactions: a map of member emojis with the next offset for paging, and one
 * member's reaction as a raw Int type.
 */
package com.privovio.backend2.forumocean.service.api.variable.response.interactive

import com.google.gson.annotations.SerializedName

data class MemberEmojis(
    @SerializedName("memberEmojis") val memberEmojis: Map<String,Int>? = null,
    @SerializedName("nextOffset") val nextOffset: Int? = null
)

data class ReactionInfo(
    @SerializedName("memberId") val memberId: Long? = null,
    @SerializedName("reactionType") val reactionType: Int? = null
)
