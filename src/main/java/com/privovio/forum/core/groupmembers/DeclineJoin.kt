/*
 * Declines a member's join request for a group by passing both ids to the group-member repository
 * and returning its Result.
 */
package com.privovio.forum.core.groupmembers

import com.privovio.forum.core.repositories.groupmembers.GroupMemberRepository

class DeclineJoin(
    private val repo: GroupMemberRepository
) {
    suspend fun execute(groupId: Long, memberId: Long): Result<Unit>{
        return repo.declineRequest(groupId, memberId)
    }
}
