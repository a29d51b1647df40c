/*
 * Turns each page of member-id and group-position pairs into user and position pairs, resolving
 * all ids on a page with one batch user lookup and keeping the page's order.
 */
package com.privovio.forum.core.pagination.groupmembers

import com.privovio.forum.core.groups.entities.GroupPosition
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.DummyUser
import com.privovio.forum.core.users.entities.User

class GroupMemberPagination(
    private val pagination: Pagination<Pair<Long,GroupPosition>>,
    private val userRepo: UserRepository,
) : Pagination<Pair<User, GroupPosition>> {
    override suspend fun next(): Result<List<Pair<User, GroupPosition>>> {
        return pagination.next().mapCatching { originalList ->
            val members = GetUsers(userRepo).execute(originalList.map { it.first }).getOrNull().orEmpty()
                .associateBy { it.id() }
            // Both lists come from originalList, so zip pairs them index by index without dropping
            // entries. A missing user, or a failed lookup that leaves the map empty, yields
            // DummyUser.
            originalList.map { originalMember ->
                members[originalMember.first] ?: DummyUser()
            }.zip(originalList.map { it.second })
        }
    }
}
