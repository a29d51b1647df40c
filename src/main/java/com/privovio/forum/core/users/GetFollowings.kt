/*
 * Builds a Pagination of User for the accounts a member follows by wrapping the repository's
 * following id pagination and the repository in IdUserPagination.
 */
package com.privovio.forum.core.users

import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.users.IdUserPagination
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.entities.User

class GetFollowings(
    private val repo: UserRepository
) {
    suspend fun execute(memberId: Long) : Pagination<User> {
        val repoPagination = repo.getFollowingIdPagination(memberId)
        return IdUserPagination(
            idPagination = repoPagination,
            repo = repo
        )
    }
}
