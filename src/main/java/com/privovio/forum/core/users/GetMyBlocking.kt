/*
 * Builds a Pagination of User for the current user's blocked accounts by wrapping the repository's
 * blocking id pagination and the repository in IdUserPagination.
 */
package com.privovio.forum.core.users

import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.users.IdUserPagination
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.entities.User

class GetMyBlocking(
    private val repo: UserRepository
) {
    suspend fun execute() : Pagination<User> {
        val repoPagination = repo.getBlockingIdPagination()
        return IdUserPagination(
            idPagination = repoPagination,
            repo = repo
        )
    }
}
