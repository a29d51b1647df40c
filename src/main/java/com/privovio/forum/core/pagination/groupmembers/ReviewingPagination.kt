/*
 * Resolves each page of member-id and string pairs through one batch user lookup per page, keeping
 * the page's order.
 */
package com.privovio.forum.core.pagination.groupmembers

import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.DummyUser
import com.privovio.forum.core.users.entities.User

/**
 * A pagination that retrieve the [User] instances paired with the string value of each entry.
 */
class ReviewingPagination(
    private val original: Pagination<Pair<Long, String>>,
    private val userRepo: UserRepository,
) : Pagination<Pair<User, String>> {
    override suspend fun next(): Result<List<Pair<User, String>>> {
        // A failed page stays failed. If the user lookup itself fails, getOrNull and orEmpty give
        // an empty map, so every entry falls back to DummyUser.
        return original.next().mapCatching { originalList ->
            val members =
                GetUsers(userRepo).execute(originalList.map { it.first }).getOrNull().orEmpty()
                    .associateBy { it.id() }
            // Both lists have the page's length, so zip keeps every entry.
            originalList.map { originalMember ->
                members[originalMember.first] ?: DummyUser()
            }.zip(originalList.map { it.second })
        }
    }
}
