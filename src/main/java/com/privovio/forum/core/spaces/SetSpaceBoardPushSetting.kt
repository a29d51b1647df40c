package com.privovio.forum.core.spaces

import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.spaces.entities.PushType

/**
 * Set space board push notification settings.
 *
 * This use case configures push notification preferences for a space board.
 *
 * @property spaceRepository The repository for space operations.
 */
class SetSpaceBoardPushSetting(
    private val spaceRepository: SpaceRepository
) {
    /**
     * Sets the push notification type for a space board.
     *
     * @param boardId The ID of the space board.
     * @param pushType The type of push notification ([PushType]) to set.
     * @return [Result] indicating success with [Unit] on success, or failure with an exception on error.
     */
    suspend fun execute(boardId: Long, pushType: PushType): Result<Unit> = spaceRepository.setSpaceBoardPushSetting(
        boardId = boardId,
        pushType = pushType
    )
}
