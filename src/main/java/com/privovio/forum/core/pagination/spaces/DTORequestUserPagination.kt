/*
 * Converts each page of join-request DTOs into RequestUser objects that carry the user and the
 * request's reason, and passes state saving and restoring through to the wrapped pagination when
 * it is Pagination.Smart.
 */
package com.privovio.forum.core.pagination.spaces

import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.spaces.dto.JoinRequestDTO
import com.privovio.forum.core.spaces.entities.DTORequestUser
import com.privovio.forum.core.spaces.entities.RequestUser
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.ConstUser

internal class DTORequestUserPagination(
    private val dtoPagination: Pagination<JoinRequestDTO>,
    private val getUsers: GetUsers,
) : Pagination<RequestUser>, Pagination.Smart<RequestUser> {

    override suspend fun next(): Result<List<RequestUser>> {
        return dtoPagination.next().mapCatching { list ->
            val authors = getUsers.execute(
                list.map { it.userId() }
            ).getOrNull().orEmpty()
                .associateBy { it.id() }
            list.map {
                // A failed or partial user lookup still yields the page; each unmatched request
                // gets a ConstUser built only from its user id.
                val user = authors[it.userId()] ?: ConstUser(it.userId())
                DTORequestUser(user, it.reason())
            }
        }
    }

    /**
     * Returns an empty string when the wrapped pagination is not Smart, and restoreState then does
     * nothing.
     */
    override fun getState(): String {
        return (dtoPagination as? Pagination.Smart<*>)?.getState() ?: ""
    }

    override fun restoreState(string: String) {
        (dtoPagination as? Pagination.Smart<*>)?.restoreState(string)
    }
}
