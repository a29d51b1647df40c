/*
 * Returns a board's push setting by passing the board id straight to the space repository, with
 * the result unchanged.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.spaces.entities.PushType

class GetSpaceBoardPushSetting(private val spaceRepository: SpaceRepository) {
    suspend fun execute(boardId: Long): Result<PushType> {
        return spaceRepository.getSpaceBoardPushSetting(boardId)
    }
}
