/*
 * Unfollows a member through the repository, returning its Result unchanged.
 */
package com.privovio.forum.core.users

import com.privovio.forum.core.repositories.users.UserRepository

class Unfollow(private val repo: UserRepository) {

    suspend fun execute(memberId: Long): Result<Unit> {
        return repo.unfollow(memberId)
    }

}
