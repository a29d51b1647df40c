/*
 * Returns a space's join requests as a pagination of RequestUser. It wraps the repository's
 * pagination in DTORequestUserPagination together with GetUsers and adds no error handling or
 * further wrapping.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.pagination.spaces.DTORequestUserPagination
import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.spaces.entities.RequestUser
import com.privovio.forum.core.users.GetUsers

class GetJoinRequests(
    private val spaceRepository: SpaceRepository,
    private val getUsers: GetUsers
) {
    suspend fun execute(spaceId: Long): Pagination<RequestUser> {
        val pagination = spaceRepository.getJoinRequests(spaceId)
        return DTORequestUserPagination(
            dtoPagination = pagination,
            getUsers = getUsers
        )
    }
}
