/*
 * Pages the ids a member follows by offset and returns each page as received.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.pagination.Pagination

private const val FOLLOWING_PAGING_SIZE = 20

internal class FollowingUserIdPagination(
    private val forumOceanWeb: ForumOceanWeb,
    private val memberId: Long,
    private val pageSize: Int = FOLLOWING_PAGING_SIZE
) : Pagination<Long> {
    /**
     * A failed call leaves the offset in place, so a retry asks for the same page.
     */
    private var fetched = 0
    override suspend fun next(): Result<List<Long>> {
        return forumOceanWeb.getFollowingList(memberId, fetched, pageSize).mapCatching {
            fetched += it.size
            it
        }
    }
}
