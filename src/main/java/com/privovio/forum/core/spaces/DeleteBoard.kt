/*
 * Deletes one board of a space by passing both ids to the repository and returning its Result.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.repositories.spaces.SpaceRepository

class DeleteBoard(private val spaceRepository: SpaceRepository) {
    suspend fun execute(spaceId: Long, boardId: Long): Result<Unit> {
        return spaceRepository.deleteBoard(spaceId, boardId)
    }
}
