/*
 * Loads the top fetchCount fan rankings, fetches their users in one batch, and pairs each ranking
 * with its user, keeping the ranking order. Only a failed ranking fetch or a thrown exception
 * produces a failed Result.
 */
package com.privovio.forum.core.ranks

import com.privovio.forum.core.ranks.entity.DTOFansRanking
import com.privovio.forum.core.ranks.entity.FansRanking
import com.privovio.forum.core.repositories.ranks.RankRepository
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.DummyUser

class GetFansRankings(private val rankRepo: RankRepository,
                      private val userRepo: UserRepository) {
    
    suspend fun execute(fetchCount: Int): Result<List<FansRanking>> {
        val rankResult = rankRepo.getFanRankings(fetchCount)
        if (rankResult.isFailure) {
            return kotlin.Result.failure(rankResult.exceptionOrNull()!!)
        }

        return try {
            val dtoFansInfoList = rankResult.getOrThrow()
            val userList = GetUsers(userRepo).execute(dtoFansInfoList.map { it.userId() })
            // A failed or partial user lookup leaves ids out of this map, and those rankings get a
            // DummyUser instead.
            val userMap = userList.getOrNull()?.associateBy { it.id() } ?: mapOf()
            // bind user ranks and users
            Result.success(dtoFansInfoList.map {
                DTOFansRanking(userMap[it.userId()] ?: DummyUser(), it)
            })
        } catch (ex: Throwable) {
            Result.failure(ex)
        }
    }
    
}
