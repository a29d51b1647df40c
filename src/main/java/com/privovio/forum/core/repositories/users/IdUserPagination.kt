/*
 * Turns a pagination of user ids into a pagination of users. Each call to next takes one page of
 * ids and resolves them through GetUsers.
 */
package com.privovio.forum.core.repositories.users

import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.User

/**
 * 負責獲取每個 [Pagination] 拿到的 id 資料，並請求 api 取得對應的 [User] 資料
 */
class IdUserPagination(
    private val idPagination: Pagination<Long>,
    private val repo: UserRepository
) : Pagination<User> {

    override suspend fun next(): Result<List<User>> {
        return idPagination.next().mapCatching { ids ->
            if (ids.isEmpty()) {
                listOf()
            } else {
                val users = GetUsers(repo).execute(ids)
                // A lookup failure is rethrown, so mapCatching returns it as a failed Result.
                users.getOrThrow()
            }
        }
    }
}
