/*
 * Turns pages of user ids into pages of User objects, loading each page's ids through a new
 * GetUsers built on userRepo.
 */
package com.privovio.forum.core.pagination.users

import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.User

/**
 * User related pagination
 */
class UserPagination(
    private val idPagination: Pagination<Long>,
    private val userRepo: UserRepository
) : Pagination<User> {

    override suspend fun next(): Result<List<User>> {
        return idPagination.next().mapCatching { origin ->
            when {
                // An empty id page returns an empty list without creating or calling GetUsers.
                origin.isEmpty() -> {
                    listOf()
                }
                else -> {
                    // A lookup failure is rethrown here and comes back as the page's failed
                    // Result.
                    GetUsers(userRepo).execute(origin).getOrThrow()
                }
            }
        }
    }
}
