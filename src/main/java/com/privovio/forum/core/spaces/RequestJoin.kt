package com.privovio.forum.core.spaces

import com.privovio.forum.core.repositories.spaces.SpaceRepository

/**
 * Request to join a space, optionally providing a reason for joining.
 *
 * @property spaceRepository The repository for space operations.
 */
class RequestJoin(
    private val spaceRepository: SpaceRepository
) {
    /**
     * Requests to join a space.
     *
     * @param spaceId The ID of the space to join.
     * @param reason The reason for joining the space (default: empty string).
     * @return [Result] indicating success with [Unit] on success, or failure with an exception on error.
     */
    suspend fun execute(spaceId: Long, reason: String = ""): Result<Unit> = spaceRepository.requestJoin(spaceId, reason)
}
