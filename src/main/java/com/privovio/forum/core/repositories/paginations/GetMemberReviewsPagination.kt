/*
 * Pages through a member's rating comments, newest first, converting each to
 * ForumOceanMemberReviewDTO. The first empty page sets reachEnd, and from then on next() returns
 * an empty list without contacting the backend.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.backend2.ocean.service.api.getevaluationlist.SortType
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.ratings.dto.ForumOceanMemberReviewDTO
import com.privovio.forum.core.repositories.ratings.dto.MemberReviewDTO

class GetMemberReviewsPagination(
    private val web: ForumOceanWeb,
    private val memberId: Long,
    private val pageSize: Int = 20
) : Pagination<MemberReviewDTO> {

    private var fetched = 0
    /**
     * Never reset, so once the list is exhausted this pagination cannot start over.
     */
    private var reachEnd = false

    override suspend fun next(): Result<List<MemberReviewDTO>> {
        if (reachEnd)
            return Result.success(emptyList())

        return web
            .getMemberRatingComments(
                memberId = memberId,
                offset = fetched,
                fetch = pageSize,
                sortType = SortType.LatestToOldest
            )
            .mapCatching { comments ->
                if (comments.isEmpty()) {
                    reachEnd = true
                    emptyList()
                } else {
                    // Advanced only on non-empty pages. A failed request leaves both fetched and
                    // reachEnd as they were.
                    fetched += comments.size
                    comments.map { comment ->
                        ForumOceanMemberReviewDTO(comment)
                    }
                }
            }
    }
}
