/*
 * Fetches the solution rankings for the given member ids from the rank repository. It then pairs
 * each ranking with its user, looked up through GetUsers by those same member ids.
 */
package com.privovio.forum.core.ranks

import com.privovio.forum.core.ranks.entity.DTOSolutionRanking
import com.privovio.forum.core.ranks.entity.SolutionRanking
import com.privovio.forum.core.repositories.ranks.RankRepository
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.DummyUser
import com.privovio.forum.core.users.entities.User

internal class GetSolutionRankingByMemberIds constructor(
    private val rankRepo: RankRepository,
    private val userRepo: UserRepository
) {

    /**
     * A rank repository failure is returned unchanged. A failed user lookup is not treated as an
     * error: it leaves the map empty, so every ranking gets a DummyUser. The output keeps the
     * repository's ranking order.
     */
    suspend fun execute(memberIds: List<Long>): Result<List<SolutionRanking>> {
        // associateBy keeps the last user for a duplicate id, and mapCatching turns any exception
        // thrown in this block into a failed Result.
        return rankRepo.getSolutionRankings(memberIds)
            .mapCatching { rankings ->
                (GetUsers(repo = userRepo)
                    .execute(memberIds)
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
