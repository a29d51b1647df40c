/*
 * Pages through the members of one space that match a keyword. Each call to next asks
 * searchGroupMember for the following slice and wraps each member in Backend2SpaceUserDTO. The
 * offset is shared state, so calls to next must run one after another.
 */
package com.privovio.forum.core.repositories.spaces

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.spaces.dto.Backend2SpaceUserDTO
import com.privovio.forum.core.repositories.spaces.dto.SpaceUserDTO

class SearchSpaceUserPagination(
    private val forumOcean: ForumOceanWeb,
    private val spaceId: Long,
    private val keyword: String,
    private val pageSize: Int = 20
) : Pagination<SpaceUserDTO> {

    private var fetch = 0

    override suspend fun next(): Result<List<SpaceUserDTO>> {
        return forumOcean.searchGroupMember(
            groupId = spaceId,
            keyword = keyword,
            offset = fetch,
            fetch = pageSize
        ).mapCatching { members ->
            fetch += members.size// update fetch
            members.map { member -> Backend2SpaceUserDTO(member) }
        }
    }

}
