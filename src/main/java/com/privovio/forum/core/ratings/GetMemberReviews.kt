/*
 * Gives a paged view of a member's reviews: the repository's pagination and the user lookup use
 * case go into a wrapper that yields domain reviews.
 */
package com.privovio.forum.core.ratings

import com.privovio.forum.core.pagination.DTOMemberReviewPagination
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.ratings.entities.MemberReview
import com.privovio.forum.core.repositories.ratings.RatingRepository
import com.privovio.forum.core.users.GetUsers

class GetMemberReviews(
    private val ratingRepo: RatingRepository,
    private val getUsers: GetUsers
) {

    suspend fun execute(memberId: Long): Pagination<MemberReview> {
        val pagination = ratingRepo.getMemberReviews(memberId)
        // Unlike the other use cases, this returns no Result, so nothing here is caught.
        return DTOMemberReviewPagination(pagination, getUsers)

    }
}
