/*
 * Fetches columnist ids from the user repository and returns its Result unchanged.
 */
package com.privovio.forum.core.users

import com.privovio.forum.core.repositories.users.UserRepository

class GetAllColumnist(private val userRepo: UserRepository) {

    suspend fun execute(): Result<List<Long>> {
        return userRepo.getColumnistIds()
    }

}
