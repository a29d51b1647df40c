/*
 * Loads one group by id from the repository and converts it to a Group through DTOGroup, keeping
 * any failure as a failed Result.
 */
package com.privovio.forum.core.groups

import com.privovio.forum.core.groups.entities.DTOGroup
import com.privovio.forum.core.groups.entities.Group
import com.privovio.forum.core.repositories.groups.GroupRepository

class GetGroup(
    private val repo: GroupRepository
) {
    suspend fun execute(groupId: Long): Result<Group> {
        val resultDTO = repo.get(groupId)
        return when (resultDTO.isSuccess) {
            true -> {
                // If the DTOGroup constructor throws, the caller gets a failure rather than an
                // exception.
                runCatching {
                    DTOGroup(resultDTO.getOrThrow())
                }
            }
            false -> {
                // Repository errors pass through with their original exception.
                Result.failure(
                    resultDTO.exceptionOrNull() ?: Throwable()
                )
            }
        }
    }
}
