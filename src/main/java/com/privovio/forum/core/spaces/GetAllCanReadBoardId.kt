/*
 * Forwards to the repository for the list of readable board ids, asking it by default to exclude
 * chatrooms.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.repositories.spaces.SpaceRepository

class GetAllCanReadBoardId(private val spaceRepo: SpaceRepository) {

    suspend fun execute(excludeChatroom: Boolean = true): Result<List<Long>> = spaceRepo.getAllCanReadBoardId(excludeChatroom)
}
