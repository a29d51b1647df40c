/*
 * Fetches the count of unchecked chat rooms, returning the space repository's Result unchanged.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.repositories.spaces.SpaceRepository

internal class GetUncheckChatRoomCount(
    private val spaceRepository: SpaceRepository
) {
    suspend fun execute(): Result<Int> {
        return spaceRepository.getUncheckChatRoomCount()
    }
}
