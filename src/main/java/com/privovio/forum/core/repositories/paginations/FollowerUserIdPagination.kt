/*
 * Pages a member's follower ids by offset and returns each page of ids as received.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.pagination.Pagination

private const val FOLLOWER_PAGING_SIZE = 20

internal class FollowerUserIdPagination(
    private val forumOceanWeb: ForumOceanWeb,
    private val memberId: Long,
    private val pageSize: Int = FOLLOWER_PAGING_SIZE
) : Pagination<Long> {

    /**
     * The offset grows only on success, by the number of ids returned.
     */
    private var fetched = 0

    override suspend fun next(): Result<List<Long>> {
        return forumOceanWeb.getFollowers(memberId, fetched, pageSize).mapCatching {
            fetched += it.size
            it
        }
    }
}
