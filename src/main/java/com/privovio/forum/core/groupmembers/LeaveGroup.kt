/*
 * Leaves a group through the group-member repository. Unlike KickMember, it passes no member id.
 */
package com.privovio.forum.core.groupmembers

import com.privovio.forum.core.repositories.groupmembers.GroupMemberRepository

class LeaveGroup(
    private val repo: GroupMemberRepository
){
    suspend fun execute(groupId: Long): Result<Unit>{
        return repo.leave(groupId)
    }
}
