/*
 * Pages through a group's pending approvals at an offset that grows by each page's size, yielding
 * memberId-to-reason pairs.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.pagination.Pagination

class GetReviewingPagination(
    private val forumOcean: ForumOceanWeb,
    private val groupId: Long,
    private val pageSize: Int = 20
) : Pagination<Pair<Long, String>> {

    private var fetched = 0

    override suspend fun next(): Result<List<Pair<Long, String>>> {
        return forumOcean.getApprovals(
            groupId = groupId,
            offset = fetched,
            fetch = pageSize
        ).mapCatching { approvals ->
            fetched += approvals.size
            // A missing memberId becomes -1 and a missing reason becomes an empty string, so such
            // entries are kept rather than dropped.
            approvals.map { approval ->
                (approval.memberId ?: -1L) to approval.reason.orEmpty()
            }
        }
    }
}
