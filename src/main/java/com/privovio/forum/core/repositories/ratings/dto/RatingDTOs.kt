/*
 * Adapts the forum service's rating responses to the repository's rating interfaces. Each
 * ForumOcean class wraps one response object and reads its nullable fields on every call, so a
 * missing number reads as 0 and a missing comment as an empty string.
 */
package com.privovio.forum.core.repositories.ratings.dto

import com.privovio.backend2.forumocean.service.api.rating.MemberRatingCounter
import com.privovio.backend2.forumocean.service.api.rating.OthersRatingComment
import com.privovio.backend2.forumocean.service.api.rating.RatingComment

/** How many good, normal and bad ratings a member received. */
interface MemberRatingCountersDTO {
    fun memberId(): Long
    fun good(): Int
    fun normal(): Int
    fun bad(): Int
}

class ForumOceanMemberCountersDTO(private val counter: MemberRatingCounter) : MemberRatingCountersDTO {
    /**
     * 0 is the fallback for every missing number in these adapters, ids and times included.
     */
    override fun memberId(): Long = counter.memberId ?: 0L
    override fun good(): Int = counter.good ?: 0
    override fun normal(): Int = counter.normal ?: 0
    override fun bad(): Int = counter.bad ?: 0
}

/** One member's review of another. */
interface SpecificMemberReviewDTO {
    fun authorId(): Long
    fun memberId(): Long
    fun score(): Int
    fun comment(): String
    fun createTime(): Long
}

class ForumOceanSpecificMemberReviewDTO(private val review: RatingComment) : SpecificMemberReviewDTO {
    /**
     * The author comes from creatorId, while memberId is the member the review is about.
     */
    override fun authorId(): Long = review.creatorId ?: 0L
    override fun memberId(): Long = review.memberId ?: 0L
    override fun score(): Int = review.score ?: 0
    override fun comment(): String = review.comment.orEmpty()
    override fun createTime(): Long = review.createTime ?: 0L
}

/** A review a member received; [userId] is its author. */
interface MemberReviewDTO {
    fun userId(): Long
    fun score(): Int
    fun comment(): String
    fun createTime(): Long
}

class ForumOceanMemberReviewDTO(private val review: OthersRatingComment) : MemberReviewDTO {
    /**
     * Reads the same creatorId, score, comment and createTime fields as the specific review, but
     * without a reviewed member id.
     */
    override fun userId(): Long = review.creatorId ?: 0L
    override fun score(): Int = review.score ?: 0
    override fun comment(): String = review.comment.orEmpty()
    override fun createTime(): Long = review.createTime ?: 0L
}
