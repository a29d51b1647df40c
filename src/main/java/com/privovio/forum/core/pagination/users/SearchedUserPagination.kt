/*
 * Converts each page of search results into SearchedUser entries by batch-loading the members on
 * that page and pairing each one with its fan count.
 */
package com.privovio.forum.core.pagination.users

import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.users.dto.SearchedUserDTO
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.DTOSearchedUser
import com.privovio.forum.core.users.entities.SearchedUser

/**
 * 被該會員搜尋後的原始分頁
 */
class SearchedUserPagination(
    private val original: Pagination<SearchedUserDTO>,
    private val getUsers: GetUsers
) : Pagination<SearchedUser> {

    override suspend fun next(): Result<List<SearchedUser>> {
        return original.next().mapCatching { origin ->
            // get all users by basic info
            val userIds = origin.map { it.memberId() }
            // A failed lookup fails the whole page.
            val users = getUsers.execute(userIds).getOrThrow()

            // If the lookup returns one id twice, associateBy keeps the last user for it.
            val usersById = users.associateBy { it.id() }
            // Records whose member was not returned are dropped, so the page can shrink, while the
            // source order is kept.
            origin.mapNotNull {
                val user = usersById[it.memberId()]
                when (user) {
                    null -> null
                    else -> {
                        DTOSearchedUser(user, it.fans())
                    }
                }
            }
        }
    }
}
