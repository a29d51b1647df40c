/*
 * Forwards a full set of group fields to the repository update call and returns its Result.
 */
package com.privovio.forum.core.groups

import com.privovio.forum.core.repositories.groups.GroupRepository
import java.io.File

class UpdateGroup(private val groupRepo: GroupRepository) {
    /**
     * reviewRequired is non-nullable here, so this path always sends a review setting, while name,
     * description and icon may be null.
     */
    suspend fun execute(groupId: Long, name: String?, description: String?, reviewRequired: Boolean, iconFile: File?): Result<Unit> {
        return groupRepo.update(groupId, name, description, reviewRequired, iconFile)
    }
}
