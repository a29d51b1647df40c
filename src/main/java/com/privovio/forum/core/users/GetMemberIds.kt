/*
 * Sends channel ids to the repository as a HashSet, so duplicates collapse, and returns its id map
 * Result.
 */
package com.privovio.forum.core.users

import com.privovio.forum.core.repositories.users.UserRepository

class GetMemberIds(
    private val userRepo:UserRepository
) {
    suspend fun execute(channelIds: List<Long>): Result<Map<Long,Long>> {
        return userRepo.getMemberIds(channelIds.toHashSet())
    }
}
