/*
 * Returns a group's members as a pagination of User and GroupPosition pairs. The group-member
 * repository's getMembers result is wrapped in GroupMemberPagination along with the user
 * repository, and the caller receives that wrapper.
 */
package com.privovio.forum.core.groupmembers

import com.privovio.forum.core.groups.entities.GroupPosition
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.pagination.groupmembers.GroupMemberPagination
import com.privovio.forum.core.repositories.groupmembers.GroupMemberRepository
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.entities.User

class GetGroupMembers(
    private val repo: GroupMemberRepository,
    private val userRepo: UserRepository
){
    suspend fun execute(groupId: Long): Pagination<Pair<User, GroupPosition>>{
        val pagination = repo.getMembers(groupId)
        return GroupMemberPagination(pagination, userRepo)
    }
}
