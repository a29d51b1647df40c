/*
 * Wraps a member's rating-counter record from the rating repository in the domain counters type,
 * keeping the call's Result.
 */
package com.privovio.forum.core.ratings

import com.privovio.forum.core.ratings.entities.DTOMemberRatingCounters
import com.privovio.forum.core.ratings.entities.MemberRatingCounters
import com.privovio.forum.core.repositories.ratings.RatingRepository

/**
 * 撈會員評價總數
 */
class GetMemberRatingCounters(private val ratingRepo: RatingRepository) {

    suspend fun execute(memberId: Long): Result<MemberRatingCounters> {
        // A repository failure passes through; an exception thrown by the wrapper becomes a failed
        // Result.
        return ratingRepo.getMemberRatingCounters(memberId).mapCatching { dtoMemberRatingCount ->
            DTOMemberRatingCounters(dtoMemberRatingCount)
        }
    }
}
