/*
 * Tells whether a member is a columnist by checking their id against the repository's columnist id
 * list.
 */
package com.privovio.forum.core.users

import com.privovio.forum.core.repositories.users.UserRepository

class IsColumnist(private val userRepo: UserRepository) {

    suspend fun execute(memberId: Long): Result<Boolean> {
        val result = userRepo.getColumnistIds()
        // Lookup failures pass through unchanged; ids [3, 7] with memberId 7 gives success(true).
        return result.mapCatching { ids ->
            ids.contains(memberId)
        }
    }

}
