/*
 * Deletes a group by id through the group repository, returning its result unchanged.
 */
package com.privovio.forum.core.groups

import com.privovio.forum.core.repositories.groups.GroupRepository

class DeleteGroup(private val repo: GroupRepository) {
    suspend fun execute(groupId: Long): Result<Unit> {
        return repo.delete(groupId)
    }
}
