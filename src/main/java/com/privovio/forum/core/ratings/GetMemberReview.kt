/*
 * Fetches the review one author left for another member and wraps the raw record as the domain
 * review type.
 */
package com.privovio.forum.core.ratings

import com.privovio.forum.core.ratings.entities.DTOSpecificMemberReview
import com.privovio.forum.core.ratings.entities.SpecificMemberReview
import com.privovio.forum.core.repositories.ratings.RatingRepository

/**
 * 撈已評分過的會員評價紀錄
 */
class GetMemberReview(private val repo: RatingRepository) {

    suspend fun execute(authorId: Long, toMemberId: Long): Result<SpecificMemberReview> {
        // A repository failure passes through unchanged; an exception while wrapping becomes a
        // failed Result.
        return repo.getMemberReview(authorId, toMemberId).mapCatching { dtoSpecificMemberReview ->
            DTOSpecificMemberReview(dtoSpecificMemberReview)
        }
    }
}
