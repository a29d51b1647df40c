/*
 * Removes a member from a group by passing both ids to the group-member repository's kick method.
 */
package com.privovio.forum.core.groupmembers

import com.privovio.forum.core.repositories.groupmembers.GroupMemberRepository

class KickMember(
    private val repo: GroupMemberRepository
) {
    suspend fun execute(groupId: Long, memberId: Long): Result<Unit>{
        return repo.kick(groupId, memberId)
    }
}
