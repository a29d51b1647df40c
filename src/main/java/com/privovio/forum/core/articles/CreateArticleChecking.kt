/*
 * Allows writing only to a user who is not banned and who has either a bound cellphone or a
 * confirmed purchase.
 */
package com.privovio.forum.core.articles

import com.privovio.forum.core.PhoneNotBindException
import com.privovio.forum.core.repositories.users.UserRepository

/**
 * 撰寫文章需要檢查的條件
 */
class CreateArticleChecking constructor(
    private val userRepo: UserRepository
) : Action {
    override suspend fun execute(): Result<Unit> = runCatching {
        BannedChecked(userRepo = userRepo).execute().getOrThrow()
        val user = userRepo.getMyProfile().getOrThrow().user()

        if (user.isBindingCellphone().not()) {
            // If the purchase lookup fails, it counts as no purchase, so the call ends in
            // PhoneNotBindException instead of the lookup's error.
            val isPurchase = userRepo.isPurchased().getOrNull()
            if (isPurchase != true) {
                throw PhoneNotBindException()
            }
        }
    }
}
