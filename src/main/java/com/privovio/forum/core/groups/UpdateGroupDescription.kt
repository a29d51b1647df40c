/*
 * Updates a group's description through the repository update call shared with the other group
 * edits.
 */
package com.privovio.forum.core.groups

import com.privovio.forum.core.repositories.groups.GroupRepository

class UpdateGroupDescription(private val groupRepo: GroupRepository) {
    suspend fun execute(groupId: Long, description: String?): Result<Unit> {
        // Name, review flag and icon are passed as null, and only the description comes from the
        // caller.
        return groupRepo.update(groupId, null, description, null, null)
    }
}
