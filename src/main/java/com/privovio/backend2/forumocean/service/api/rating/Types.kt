/*
 * Gson shapes for member ratings: a per-member tally of good, bad and normal counts, two
 * rating-comment records with the same fields, and the body a review is sent with.
 */
package com.privovio.backend2.forumocean.service.api.rating

import com.google.gson.annotations.SerializedName

data class MemberRatingCounter(
    @SerializedName("memberId") val memberId: Long? = null,
    @SerializedName("good") val good: Int? = null,
    @SerializedName("bad") val bad: Int? = null,
    @SerializedName("normal") val normal: Int? = null
)

data class OthersRatingComment(
    @SerializedName("creatorId") val creatorId: Long? = null,
    @SerializedName("memberId") val memberId: Long? = null,
    @SerializedName("score") val score: Int? = null,
    @SerializedName("comment") val comment: String? = null,
    @SerializedName("createTime") val createTime: Long? = null
)

/**
 * Same fields and JSON keys as OthersRatingComment, but a separate type: Gson reads the same JSON
 * into either, yet one cannot be passed where the other is expected, and a change to one is not
 * carried to the other.
 */
data class RatingComment(
    @SerializedName("creatorId") val creatorId: Long? = null,
    @SerializedName("memberId") val memberId: Long? = null,
    @SerializedName("score") val score: Int? = null,
    @SerializedName("comment") val comment: String? = null,
    @SerializedName("createTime") val createTime: Long? = null
)

/**
 * Gson by default leaves null properties out of the JSON it writes, so any field left unset here
 * is not sent at all.
 */
data class ReviewRequest(
    @SerializedName("memberId") val memberId: Long? = null,
    @SerializedName("score") val score: Int? = null,
    @SerializedName("comment") val comment: String? = null
)
