package com.privovio.forum.core.spaces

import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.pagination.spaces.DTORequestUserPagination
import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.spaces.entities.RequestUser
import com.privovio.forum.core.users.GetUsers

/**
 * Search for members who have requested to join the space.
 *
 * This use case searches the list of users who have submitted join requests to a space, filtered by a keyword.
 *
 * @property spaceRepository The repository for space operations.
 * @property getUsers The use case for retrieving user details.
 */
class SearchJoinRequestedMembers(
    private val spaceRepository: SpaceRepository,
    private val getUsers: GetUsers
) {
    /**
     * Searches for join-requested members.
     *
     * @param spaceId The ID of the space to search within.
     * @param keyword The keyword to filter members by.
     * @return [Pagination] containing list of [RequestUser].
     */
    suspend fun execute(spaceId: Long, keyword: String): Pagination<RequestUser> {
        // The keyword is passed to the repository unchanged; nothing here trims it or checks for
        // an empty string, so those rules belong to the repository.
        val pagination = spaceRepository.searchJoinRequestMembers(
            spaceId = spaceId,
            keyword = keyword
        )
        // The raw result is wrapped rather than returned, and getUsers is handed to the wrapper to
        // build RequestUser items.
        return DTORequestUserPagination(dtoPagination = pagination, getUsers = getUsers)
    }
}
