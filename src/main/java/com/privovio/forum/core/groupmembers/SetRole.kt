/*
 * Passes a member's new position in a group straight to the member repository and returns its
 * result unchanged.
 */
package com.privovio.forum.core.groupmembers

import com.privovio.forum.core.groups.entities.GroupPosition
import com.privovio.forum.core.repositories.groupmembers.GroupMemberRepository

class SetRole(private val repo: GroupMemberRepository) {
    suspend fun execute(groupId: Long, memberId: Long, position: GroupPosition): Result<Unit> {
        return repo.setRole(groupId, memberId, position)
    }
}
