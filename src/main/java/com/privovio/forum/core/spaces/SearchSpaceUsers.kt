package com.privovio.forum.core.spaces

import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.pagination.spaces.DTOSpaceUserPagination
import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.spaces.entities.SpaceUser
import com.privovio.forum.core.users.GetUsers

/**
 * Search for space users, filtered by a keyword.
 *
 * This use case searches the list of users who are members of a space, filtered by a keyword.
 *
 * @property spaceRepository The repository for space operations.
 * @property getUsers The use case for retrieving user details.
 */
class SearchSpaceUsers(
    private val spaceRepository: SpaceRepository,
    private val getUsers: GetUsers
) {
    /**
     * Searches for users in a space.
     *
     * @param spaceId The ID of the space to search within.
     * @param keyword The keyword to filter users by.
     * @return [Pagination] containing list of [SpaceUser].
     */
    suspend fun execute(spaceId: Long, keyword: String): Pagination<SpaceUser> {
        // The same spaceId is passed to the wrapper below. Keep the two in step, or results from
        // one space could mix with lookups for another.
        val pagination = spaceRepository.searchSpaceUser(
            spaceId = spaceId,
            keyword = keyword
        )
        // Unlike the join-request search, this wrapper also gets spaceRepository and spaceId, so
        // it can call the repository again for this space.
        return DTOSpaceUserPagination(
            spaceRepo = spaceRepository,
            pagination = pagination,
            getUsers = getUsers,
            spaceId = spaceId
        )
    }
}
