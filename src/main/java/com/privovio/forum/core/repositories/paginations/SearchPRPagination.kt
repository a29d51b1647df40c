/*
 * Pages through a space's pending join requests that match a keyword, using a timestamp cursor
 * from the server; getState and restoreState save and restore that cursor as text.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.spaces.dto.Backend2JoinRequestDTO
import com.privovio.forum.core.repositories.spaces.dto.JoinRequestDTO

class SearchPRPagination(
    private val forumOcean: ForumOceanWeb,
    private val spaceId: Long,
    private val keyword: String,
    private val pageSize: Int = 20
) : Pagination<JoinRequestDTO>,
    Pagination.Smart<JoinRequestDTO> {

    private var timestamp: Long? = null

    override suspend fun next(): Result<List<JoinRequestDTO>> {
        return forumOcean.searchGroupPendingRequests(
            groupId = spaceId,
            keyword = keyword,
            timestamp = timestamp ?: 0L,
            fetch = pageSize
        ).map {
            // Runs only on success; a missing lastTimestamp becomes 0, the same cursor the first
            // call sends.
            timestamp = it.lastTimestamp ?: 0
            it.pendingList?.map {
                Backend2JoinRequestDTO(it)
            } ?: listOf()
        }
    }

    override fun getState(): String {
        return timestamp?.toString() ?: ""
    }

    override fun restoreState(string: String) {
        // Text that isn't a number leaves the cursor null, so the next call sends 0.
        timestamp = string.toLongOrNull()
    }

}
