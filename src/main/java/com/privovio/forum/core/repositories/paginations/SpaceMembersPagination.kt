/*
 * Pages through a space's members holding the given roles, by offset, converting each into a space
 * user DTO.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.spaces.toBackend2Role
import com.privovio.forum.core.repositories.spaces.dto.Backend2SpaceUserDTOX
import com.privovio.forum.core.repositories.spaces.dto.SpaceUserDTO
import com.privovio.forum.core.spaces.entities.Role

class SpaceMembersPagination(
    private val forumOcean: ForumOceanWeb,
    private val spaceId: Long,
    private val roles: List<Role.Type>,
    private val pageSize: Int = 20
) : Pagination<SpaceUserDTO> {

    /**
     * Offset for the next request; it grows by each successful page's size, so pageSize 20 asks
     * offsets 0, then 20, and a failed call leaves it unchanged.
     */
    private var fetched = 0

    override suspend fun next(): Result<List<SpaceUserDTO>> {
        return forumOcean.getGroupMembers(
            groupId = spaceId,
            roles = roles.toBackend2Role(),
            offset = fetched,
            fetch = pageSize
        ).map { list ->
            fetched += list.size
            list.map {
                Backend2SpaceUserDTOX(it)
            }
        }
    }
}
