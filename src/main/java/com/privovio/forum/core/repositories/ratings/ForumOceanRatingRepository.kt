/*
 * Adapts ForumOceanWeb rating calls to the RatingRepository DTO types, holding no state beyond the
 * web client. Counters and a single review are fetched and wrapped through Result.map. Member
 * reviews come back as a pagination object built from the client and member id. Posting a review
 * builds a ReviewRequest and drops the response value.
 */
package com.privovio.forum.core.repositories.ratings

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.backend2.forumocean.service.api.rating.ReviewRequest
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.paginations.GetMemberReviewsPagination
import com.privovio.forum.core.repositories.ratings.dto.ForumOceanMemberCountersDTO
import com.privovio.forum.core.repositories.ratings.dto.ForumOceanSpecificMemberReviewDTO
import com.privovio.forum.core.repositories.ratings.dto.MemberRatingCountersDTO
import com.privovio.forum.core.repositories.ratings.dto.MemberReviewDTO
import com.privovio.forum.core.repositories.ratings.dto.SpecificMemberReviewDTO

class ForumOceanRatingRepository(private val web: ForumOceanWeb) : RatingRepository {
    /**
     * 取得會員評價計數器
     */
    override suspend fun getMemberRatingCounters(memberId: Long): Result<MemberRatingCountersDTO> {
        // Result.map only wraps a success value in ForumOceanMemberCountersDTO; a failure from the
        // web call passes through unchanged, with no backend2ExceptionParsed step here.
        return web.getMemberRatingCounter(memberId).map {
            ForumOceanMemberCountersDTO(it)
        }
    }

    /**
     * 取得對特定用戶的評論
     *
     * @param authorId 評論者
     * @param memberId 被評論的用戶
     */
    override suspend fun getMemberReview(
        authorId: Long,
        memberId: Long
    ): Result<SpecificMemberReviewDTO?> {
        // On success the fetched comment is wrapped in ForumOceanSpecificMemberReviewDTO, and
        // failures are returned as they came from the web call.
        return web.getRatingComment(authorId, memberId).map {
            ForumOceanSpecificMemberReviewDTO(it)
        }
    }

    /**
     * 取得會員評論
     *
     * @param memberId
     */
    override suspend fun getMemberReviews(memberId: Long): Pagination<MemberReviewDTO> {
        // No request is made in this method; it only hands the web client and member id to
        // GetMemberReviewsPagination.
        return GetMemberReviewsPagination(web, memberId)
    }

    /**
     * 評論用戶
     *
     * @param comment 評論內容
     * @param score 評分
     * @param toMemberId 評論對象用戶
     * @return Result<Unit>
     */
    override suspend fun reviewMember(
        comment: String,
        score: Int,
        toMemberId: Long
    ): Result<Unit> {
        // The author is not part of the request, and toMemberId fills the memberId field.
        val body = ReviewRequest(
            comment = comment,
            score = score,
            memberId = toMemberId
        )
        // map { } discards the response value, so callers learn only success or the original
        // failure.
        return web.reviewUser(body).map { }
    }
}
