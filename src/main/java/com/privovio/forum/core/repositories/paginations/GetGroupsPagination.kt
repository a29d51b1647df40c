/*
 * Pages through the member's groups in the given positions. Each call asks the forum backend for
 * pageSize groups at the offset held in fetched. A failed request leaves fetched unchanged, so the
 * next call retries that page.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.backend2.forumocean.service.api.variable.request.GroupPosition as RequestGroupPosition
import com.privovio.forum.core.groups.entities.GroupPosition
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.groups.GroupDTO
import com.privovio.forum.core.repositories.groups.dto.Backend2GroupDTO

class GetGroupsPagination(
    private val forumOcean: ForumOceanWeb,
    private val memberId: Long,
    private val pageSize: Int = 20,
    private val positions: List<GroupPosition>
) : Pagination<GroupDTO> {

    /**
     * Grows only by each successful page's size, for example 0, 20, 40. An empty page leaves it
     * unchanged.
     */
    private var fetched = 0

    override suspend fun next(): Result<List<GroupDTO>> {
        return forumOcean
            .getGroupsByPosition(
                ownId = memberId,
                offset = fetched,
                fetch = pageSize,
                positions = positions.backend(),
            )
            .mapCatching { groups ->
                fetched += groups.size
                groups.map(::Backend2GroupDTO)
            }
    }

    /**
     * NOT_JOINED maps to null and is dropped, so [NORMAL, NOT_JOINED] sends only [NORMAL].
     */
    private fun List<GroupPosition>.backend(): List<RequestGroupPosition> {
        return mapNotNull { position ->
            when (position) {
                GroupPosition.NOT_JOINED -> null
                GroupPosition.NORMAL -> RequestGroupPosition.NORMAL
                GroupPosition.PRESIDENT -> RequestGroupPosition.PRESIDENT
                GroupPosition.MANAGEMENT -> RequestGroupPosition.MANAGEMENT
            }
        }
    }
}
