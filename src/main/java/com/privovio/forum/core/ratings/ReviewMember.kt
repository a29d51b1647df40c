/*
 * Submits a comment and score for a member, returning the repository's Result unchanged.
 */
package com.privovio.forum.core.ratings

import com.privovio.forum.core.repositories.ratings.RatingRepository

class ReviewMember(private val repo: RatingRepository) {

    suspend fun execute(comment: String, score: Int, toMemberId: Long): Result<Unit> {
        return repo.reviewMember(comment, score, toMemberId)
    }
}
