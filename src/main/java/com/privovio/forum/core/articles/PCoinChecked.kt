/*
 * Succeeds only when the user's PCoin balance from the repository is at least 5; otherwise it
 * returns a failure.
 */
package com.privovio.forum.core.articles

import com.privovio.forum.core.NotEnoughPCoinException
import com.privovio.forum.core.repositories.users.UserRepository

/**
 * 是否有足夠的炒幣可擲出文章
 */
class PCoinChecked(
    private val userRepo: UserRepository
) {

    suspend fun execute(): Result<Unit> {
        return try {
            val pCoin = userRepo.getPCoin().getOrThrow()
            // A balance of 4 fails with NotEnoughPCoinException, while 5 passes.
            if (pCoin < 5) throw NotEnoughPCoinException()
            Result.success(Unit)
        } catch (exception: Throwable) {
            Result.failure(exception)
        }
    }
}
