/*
 * Passes a group id and a member id to the repository's transfer call and returns its Result
 * unchanged.
 */
package com.privovio.forum.core.groups

import com.privovio.forum.core.repositories.groups.GroupRepository

class TransferGroup(private val repo: GroupRepository) {
    suspend fun execute(groupId: Long, memberId: Long): Result<Unit> {
        return repo.transfer(groupId, memberId)
    }
}
