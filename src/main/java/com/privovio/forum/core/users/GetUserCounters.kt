/*
 * Fetches counters for a batch of members from the repository and turns the returned list into a
 * map keyed by user id.
 */
package com.privovio.forum.core.users

import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.entities.UserCounters

class GetUserCounters constructor(
    private val userRepo: UserRepository
) {

    suspend fun execute(
        memberIds: List<Long>
    ): Result<Map<Long, UserCounters>> {
        // Duplicate ids are dropped before the call; if two counters share a userId, associateBy
        // keeps the last one.
        return userRepo.getUserCounters(
            memberIds.toHashSet()
        ).mapCatching { userCountersList ->
            userCountersList.associateBy { userCounter -> userCounter.userId }
        }
    }
}
