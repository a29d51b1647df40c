package com.privovio.forum.core.spaces

import com.privovio.forum.core.repositories.spaces.SpaceRepository

/**
 * Reset uncheck chat room count.
 *
 * This use case resets the counter of unchecked chat rooms.
 *
 * @property spaceRepository The repository for space operations.
 */
class ResetUncheckChatRoomCount(
    private val spaceRepository: SpaceRepository
) {
    /**
     * Resets the uncheck chat room count.
     *
     * @return [Result] indicating success with [Unit] on success, or failure with an exception on error.
     */
    suspend fun execute(): Result<Unit> = spaceRepository.resetUncheckChatRoomCount()
}
