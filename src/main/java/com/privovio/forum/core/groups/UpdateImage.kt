/*
 * Sends a group's icon file through the repository update call, passing null for name, description
 * and review flag.
 */
package com.privovio.forum.core.groups

import com.privovio.forum.core.repositories.groups.GroupRepository
import java.io.File

class UpdateImage(private val repo: GroupRepository) {
    suspend fun execute(groupId: Long, file: File?): Result<Unit> = repo.update(groupId, null, null, null, file)
}
