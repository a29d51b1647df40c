/*
 * Fetches the top fetchCount solution rankings and attaches user data to each one. The user ids
 * come from the returned rankings rather than from the caller.
 */
package com.privovio.forum.core.ranks

import com.privovio.forum.core.ranks.entity.DTOSolutionRanking
import com.privovio.forum.core.ranks.entity.SolutionRanking
import com.privovio.forum.core.repositories.ranks.RankRepository
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.DummyUser
import com.privovio.forum.core.users.entities.User

/**
 * 取得圖解高手排行
 * @param rankRepo 由他對外排行Api
 * @param userRepo 取得用戶資料
 */
internal class GetSolutionRankings constructor(
    private val rankRepo: RankRepository,
    private val userRepo: UserRepository
) {

    /**
     * The user lookup can only run after the rankings arrive, because its ids come from them. One
     * batched GetUsers call covers all rankings.
     */
    suspend fun execute(fetchCount: Int): Result<List<SolutionRanking>> {
        // A failed rank fetch passes through as is. If GetUsers fails, its error is dropped and
        // each ranking falls back to DummyUser, as does any ranking whose user id is missing from
        // the result.
        return rankRepo.getSolutionRankings(fetchCount)
            .mapCatching { rankings ->
                (GetUsers(repo = userRepo)
                    .execute(rankings.map { it.userId() })
                    .getOrNull()
                    ?.associateBy { user -> user.id() } ?: emptyMap<Long, User>())
                    .let { map ->
                        rankings.map { ranking ->
                            DTOSolutionRanking(
                                ranking = ranking,
                                user = map[ranking.userId()] ?: DummyUser()
                            )
                        }
                    }
            }
    }
}
