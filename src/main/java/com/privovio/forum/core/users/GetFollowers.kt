/*
 * Turns a member's follower id pagination into a Pagination of User by wrapping it, with the same
 * repository, in IdUserPagination.
 */
package com.privovio.forum.core.users

import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.users.IdUserPagination
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.entities.User

class GetFollowers(
    private val repo: UserRepository
) {
    suspend fun execute(memberId: Long) : Pagination<User> {
        val repoPagination = repo.getFollowerIds(memberId)
        return IdUserPagination(
            idPagination = repoPagination,
            repo = repo
        )
    }
}
