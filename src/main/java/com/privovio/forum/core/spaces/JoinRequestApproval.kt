/*
 * Approves one member's join request for a space, forwarding both ids to the repository and
 * returning its Result unchanged.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.repositories.spaces.SpaceRepository

/**
 * 申請通過
 *
 */
internal class JoinRequestApproval(
    private val spaceRepository: SpaceRepository
) {
    suspend fun execute(
        spaceId: Long,
        memberId : Long
    ): Result<Unit> {
        return spaceRepository.joinRequestApproval(spaceId = spaceId,memberId = memberId)
    }

}
