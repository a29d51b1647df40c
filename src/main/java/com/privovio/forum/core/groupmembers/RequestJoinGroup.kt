/*
 * Sends a group join request through the member repository.
 */
package com.privovio.forum.core.groupmembers

import com.privovio.forum.core.repositories.groupmembers.GroupMemberRepository

class RequestJoinGroup(
    private val repo: GroupMemberRepository
) {
    suspend fun execute(groupId: Long, reason: String? = null): Result<Unit> {
        // A null reason uses the one-argument overload; an empty string still counts as a reason
        // and goes to the two-argument one.
        return reason?.let {
            repo.requestJoin(groupId, reason)
        } ?: repo.requestJoin(groupId)
    }
}
