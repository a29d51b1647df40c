/*
 * Returns the repository's blocking ids as a Result, with no filtering or mapping.
 */
package com.privovio.forum.core.users

import com.privovio.forum.core.repositories.users.UserRepository

class GetBlockingUserIds(
    private val userRepo: UserRepository
) {

    suspend fun execute(): Result<List<Long>> {
        return userRepo.getBlockingIds()
    }

}
