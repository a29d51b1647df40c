/*
 * Fails with BannedException when IsBanned reports the current user as banned, and succeeds
 * otherwise.
 */
package com.privovio.forum.core.articles

import com.privovio.forum.core.BannedException
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.IsBanned

/**
 * 查詢使用者是否被禁言
 */
class BannedChecked constructor(
    private val userRepo: UserRepository,
) {
    suspend fun execute(): Result<Unit> = runCatching {
        val bannedResult = IsBanned(userRepo).execute()
        // If the ban lookup itself failed, its error is rethrown here and becomes this call's
        // failure.
        val isBanned = bannedResult.getOrThrow()
        if (isBanned) {
            throw BannedException()
        }
    }
}
