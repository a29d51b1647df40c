/*
 * Gson shape of one vote option's tally: its index and vote count.
 */
package com.privovio.backend2.forumocean.service.api.vote.get

import com.google.gson.annotations.SerializedName

data class VoteInfo(
    @SerializedName("optionIndex") val optionIndex: Int? = null,
    @SerializedName("voteCount") val voteCount: Int? = null
)
