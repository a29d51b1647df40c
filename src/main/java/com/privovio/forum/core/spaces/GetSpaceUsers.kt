/*
 * Exposes a space's members as a paginated source built in layers. The repository's raw pagination
 * is wrapped in DTOSpaceUserPagination, which also gets the repository, GetUsers and the space id,
 * and that is wrapped in FullPagePagination.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.pagination.FullPagePagination
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.pagination.spaces.DTOSpaceUserPagination
import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.spaces.entities.Role
import com.privovio.forum.core.spaces.entities.SpaceUser
import com.privovio.forum.core.users.GetUsers

/**
 * 取得空間成員
 */
class GetSpaceUsers(
    private val spaceRepository: SpaceRepository,
    private val getUsers: GetUsers,
) {
    /**
     * Returns a Pagination rather than a Result, so no failure is wrapped at this level.
     */
    suspend fun execute(
        spaceId: Long,
    ): Pagination<SpaceUser> {
        return spaceRepository.getSpaceUsers(
            spaceId = spaceId,
        ).run {
            // roleTypes holds only MEMBER, so this pagination is not given any other role type.
            DTOSpaceUserPagination(
                spaceRepo = spaceRepository,
                pagination = this,
                getUsers = getUsers,
                spaceId = spaceId,
                roleTypes = listOf(Role.Type.MEMBER),
            )
        }.run {
            FullPagePagination(
                original = this,
            )
        }
    }
}
