/*
 * Blocks the given member through the user repository and returns its Result unchanged.
 */
package com.privovio.forum.core.users

import com.privovio.forum.core.repositories.users.UserRepository

class Block(private val repo: UserRepository) {

    suspend fun execute(memberId: Long): Result<Unit> {
        return repo.block(memberId)
    }

}
