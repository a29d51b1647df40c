/*
 * Exposes the repository's parameterless ban check as a single use-case call.
 */
package com.privovio.forum.core.users

import com.privovio.forum.core.repositories.users.UserRepository

class IsBanned constructor(private val userRepo: UserRepository) {

    suspend fun execute() = userRepo.isBanned()
}
