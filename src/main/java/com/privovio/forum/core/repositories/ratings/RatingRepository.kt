package com.privovio.forum.core.repositories.ratings

import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.ratings.dto.MemberRatingCountersDTO
import com.privovio.forum.core.repositories.ratings.dto.MemberReviewDTO
import com.privovio.forum.core.repositories.ratings.dto.SpecificMemberReviewDTO

/** Members rating members: a score with a comment. */
interface RatingRepository {
    suspend fun getMemberRatingCounters(memberId: Long): Result<MemberRatingCountersDTO>
    /** The review [authorId] gave [memberId]. */
    suspend fun getMemberReview(authorId: Long, memberId: Long): Result<SpecificMemberReviewDTO?>
    /** The reviews [memberId] received, newest first. */
    suspend fun getMemberReviews(memberId: Long): Pagination<MemberReviewDTO>
    suspend fun reviewMember(comment: String, score: Int, toMemberId: Long): Result<Unit>
}
