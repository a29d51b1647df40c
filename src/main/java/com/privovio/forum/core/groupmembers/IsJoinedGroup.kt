/*
 * Asks the group-member repository whether a group is joined and returns its Result. Only the
 * group id is passed, with no member id.
 */
package com.privovio.forum.core.groupmembers

import com.privovio.forum.core.repositories.groupmembers.GroupMemberRepository

class IsJoinedGroup(
    private val groupMemberRepo: GroupMemberRepository
) {
    suspend fun execute(groupId: Long): Result<Boolean>{
        return groupMemberRepo.isJoinedGroup(groupId)
    }
}
