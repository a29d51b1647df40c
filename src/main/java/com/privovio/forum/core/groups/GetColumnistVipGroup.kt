/*
 * Fetches a columnist member's VIP group from the repository and maps it into the Group type
 * through DTOGroup, keeping any failure as a failed Result.
 */
package com.privovio.forum.core.groups

import com.privovio.forum.core.groups.entities.DTOGroup
import com.privovio.forum.core.groups.entities.Group
import com.privovio.forum.core.repositories.groups.GroupRepository

class GetColumnistVipGroup(
    private val repo: GroupRepository
) {
    suspend fun execute(columnistMemberId: Long): Result<Group> {
        val resultDTO = repo.getColumnistVipGroup(columnistMemberId)
        return when (resultDTO.isSuccess) {
            true -> {
                // runCatching turns an exception thrown while building DTOGroup into a failed
                // Result instead of letting it escape.
                runCatching {
                    DTOGroup(resultDTO.getOrThrow())
                }
            }
            false -> {
                // Passes on the repository's exception; a bare Throwable is only a fallback.
                Result.failure(
                    resultDTO.exceptionOrNull() ?: Throwable()
                )
            }
        }
    }
}
