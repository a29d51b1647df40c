/*
 * Loads the top fetchCount expert rankings, fetches the users they name in one batch, and pairs
 * each ranking with its user in ranking order. A failed ranking fetch returns its own exception. A
 * failed user fetch does not fail the call, so the rankings still come back.
 */
package com.privovio.forum.core.ranks

import com.privovio.forum.core.ranks.entity.DTOExpertRanking
import com.privovio.forum.core.ranks.entity.ExpertRanking
import com.privovio.forum.core.repositories.ranks.RankRepository
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.DummyUser

/**
 * Get expert rankings together with their users
 */
class GetExpertRankings(private val rankRepo: RankRepository,
                        private val userRepo: UserRepository) {

    suspend fun execute(fetchCount: Int): Result<List<ExpertRanking>> {
        val rankResult = rankRepo.getUserRankings(fetchCount)
        if (rankResult.isFailure) {
            return kotlin.Result.failure(rankResult.exceptionOrNull()!!)
        }

        return try {
            val dtoExpertRankings = rankResult.getOrThrow()
            val userList = GetUsers(userRepo)
                .execute(dtoExpertRankings.map { it.userId() })
            // If the user lookup failed, this map is empty and every ranking gets a DummyUser. For
            // duplicate ids, associateBy keeps the last user.
            val userMap = userList.getOrNull()?.associateBy { it.id() } ?: mapOf()
            // bind user ranks and users
            Result.success(dtoExpertRankings.map {
                DTOExpertRanking(it, userMap[it.userId()] ?: DummyUser())
            })
        } catch (ex: Throwable) {
            Result.failure(ex)
        }
    }
}
