/*
 * Forwards possibly null profile fields to the repository in one call, passing nulls on as given.
 */
package com.privovio.forum.core.users

import com.privovio.forum.core.repositories.users.UserRepository

class UpdateMyProfile(private val userRepo: UserRepository) {

    suspend fun execute(
        nickName: String?,
        bio: String?,
        headImage: String?
    ): Result<Unit> {
        // Named arguments keep each value bound to its parameter even though headImage and bio are
        // listed in a different order.
        return userRepo.updateMyProfile(
            nickName = nickName,
            headImage = headImage,
            bio = bio
        )
    }

}
