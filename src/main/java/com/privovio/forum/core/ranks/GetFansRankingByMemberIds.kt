/*
 * Loads fan rankings for the given member ids and pairs each one with its user, fetched in one
 * batch for the same ids. A ranking failure ends the call, while user lookup failures or gaps only
 * put a DummyUser in place.
 */
package com.privovio.forum.core.ranks

import com.privovio.forum.core.ranks.entity.DTOFansRanking
import com.privovio.forum.core.ranks.entity.FansRanking
import com.privovio.forum.core.repositories.ranks.RankRepository
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.DummyUser

class GetFansRankingByMemberIds(private val rankRepo: RankRepository,
                                private val userRepo: UserRepository) {

    suspend fun execute(memberIds: List<Long>): Result<List<FansRanking>> {
        val rankResult = rankRepo.getFanRankings(memberIds)
        if (rankResult.isFailure) {
            return kotlin.Result.failure(rankResult.exceptionOrNull()!!)
        }

        return try {
            val dtoFansInfoList = rankResult.getOrThrow()
            // Users are looked up by memberIds, not by each ranking's userId, so a ranking whose
            // userId is not among memberIds gets a DummyUser.
            val userList = GetUsers(userRepo).execute(memberIds)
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
