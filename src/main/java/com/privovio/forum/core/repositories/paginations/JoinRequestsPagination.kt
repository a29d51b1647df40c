/*
 * Fetches a space's pending join requests page by page, passing the last timestamp from each
 * response as the cursor for the next call and wrapping entries as Backend2JoinRequestDTO.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.spaces.dto.Backend2JoinRequestDTO
import com.privovio.forum.core.repositories.spaces.dto.JoinRequestDTO

internal class JoinRequestsPagination(
    private val forumOcean: ForumOceanWeb,
    private val spaceId: Long,
) : Pagination<JoinRequestDTO> {

    private var timestamp: Long = 0

    override suspend fun next(): Result<List<JoinRequestDTO>> {
        return forumOcean.getGroupPendingRequests(
            groupId = spaceId,
            timestamp = timestamp
        ).mapCatching {
            // A null lastTimestamp resets the cursor to 0, its starting value.
            timestamp = it.lastTimestamp ?: 0
            it.pendingList.orEmpty().map(::Backend2JoinRequestDTO)
        }
    }
}
