/*
 * Turns the member ids into a HashSet, which drops duplicates, and returns the repository's
 * Long-to-Long id map for them.
 */
package com.privovio.forum.core.users

import com.privovio.forum.core.repositories.users.UserRepository

class GetChannelIds(private val userRepository: UserRepository) {

    suspend fun execute(memberIds: List<Long>): Result<Map<Long, Long>> {
        return userRepository.getChannelIds(memberIds.toHashSet())
    }

}
