/*
 * Leaves the given space by delegating to the repository and returning its Result unchanged.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.repositories.spaces.SpaceRepository

/**
 * 退出圈子
 *
 */
internal class LeaveSpace(
    private val spaceRepository: SpaceRepository
) {
    suspend fun execute(spaceId: Long): Result<Unit> {
        return spaceRepository.leaveSpace(spaceId = spaceId)
    }
}
