/*
 * Reports whether the given space has a pending join request, returning the repository's Result
 * unchanged.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.repositories.spaces.SpaceRepository

/**
 * 是否有待審核的圈子申請
 */
internal class HasPendingRequest(
    private val repo : SpaceRepository
){

    /**
     * @param spaceId 圈子 id
     */
    suspend fun execute(spaceId : Long): Result<Boolean>{
        return repo.hasPendingRequest(spaceId)
    }
}
