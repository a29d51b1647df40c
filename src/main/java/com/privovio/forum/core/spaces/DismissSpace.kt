/*
 * Passes a space id to the repository's dismissSpace and returns its Result as is, with no checks
 * of its own.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.repositories.spaces.SpaceRepository

class DismissSpace(private val spaceRepository: SpaceRepository) {
    /**
     * 刪除空間
     * @param spaceId 要刪除的空間Id
     */
    suspend fun execute(spaceId: Long): Result<Unit> {
        return spaceRepository.dismissSpace(spaceId)
    }
}
