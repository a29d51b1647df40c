/*
 * Reports a purchase to the user repository, returning its Result unchanged.
 */
package com.privovio.forum.core.users

import com.privovio.forum.core.repositories.users.UserRepository

class Purchased(private val userRepo: UserRepository) {

    suspend fun execute(): Result<Unit> {
        return userRepo.purchased()
    }

}
