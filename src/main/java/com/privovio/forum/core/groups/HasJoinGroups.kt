/*
 * Asks the group-member repository whether the given member has joined groups and returns its
 * Result unchanged.
 */
package com.privovio.forum.core.groups

import com.privovio.forum.core.repositories.groupmembers.GroupMemberRepository

class HasJoinGroups(private val groupMemberRepo: GroupMemberRepository) {
    suspend fun execute(memberId: Long): Result<Boolean> = groupMemberRepo.hasJoinGroups(memberId)
}
