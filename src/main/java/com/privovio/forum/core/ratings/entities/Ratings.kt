/*
 * Models member ratings: the counts of good, normal and bad ratings, the review one member gave
 * another, and the reviews a member received with their authors. Each DTO-backed class reads its
 * values from its DTO on every call.
 */
package com.privovio.forum.core.ratings.entities

import com.privovio.forum.core.repositories.ratings.dto.MemberRatingCountersDTO
import com.privovio.forum.core.repositories.ratings.dto.MemberReviewDTO
import com.privovio.forum.core.repositories.ratings.dto.SpecificMemberReviewDTO
import com.privovio.forum.core.users.entities.User

/** How many good, normal and bad ratings a member received. */
interface MemberRatingCounters {
    fun memberId(): Long
    fun good(): Int
    fun normal(): Int
    fun bad(): Int
}

class DTOMemberRatingCounters(private val dto: MemberRatingCountersDTO) : MemberRatingCounters {
    override fun memberId(): Long = dto.memberId()
    override fun good(): Int = dto.good()
    override fun normal(): Int = dto.normal()
    override fun bad(): Int = dto.bad()
}

/** The review one member gave another. */
interface SpecificMemberReview {
    /** False when the member gave no review yet. */
    fun exists(): Boolean
    /**
     * Only meaningful when exists() is true; otherwise it reads 0.
     */
    fun score(): Int
    fun comment(): String
    fun createTime(): Long
}

/**
 * A null DTO stands for no review. exists() then gives false, the score and time read as 0, and
 * the comment reads as empty, so callers need no null check.
 */
class DTOSpecificMemberReview(private val dto: SpecificMemberReviewDTO?) : SpecificMemberReview {
    override fun exists(): Boolean = dto != null
    override fun score(): Int = dto?.score() ?: 0
    override fun comment(): String = dto?.comment().orEmpty()
    override fun createTime(): Long = dto?.createTime() ?: 0L
}

/** A review a member received, with its author. */
interface MemberReview {
    fun user(): User
    fun score(): Int
    fun comment(): String
    fun createTime(): Long
}

/**
 * The author is passed in beside the DTO rather than read from it.
 */
class DTOMemberReview(private val dto: MemberReviewDTO, private val user: User) : MemberReview {
    override fun user(): User = user
    override fun score(): Int = dto.score()
    override fun comment(): String = dto.comment()
    override fun createTime(): Long = dto.createTime()
}
