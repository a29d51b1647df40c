/*
 * Holds four rankings, each pairing a position number with a measure: a score, a fan count or a
 * solution count. The DTO-backed classes read the numbers from their DTO on every call. The user,
 * or the name for a stock, is passed in beside the DTO and returned as given.
 */
package com.privovio.forum.core.ranks.entity

import com.privovio.forum.core.repositories.ranks.ExpertRankingDTO
import com.privovio.forum.core.repositories.ranks.FansRankingDTO
import com.privovio.forum.core.repositories.ranks.SolutionRankingDTO
import com.privovio.forum.core.repositories.ranks.StockRankingDTO
import com.privovio.forum.core.users.entities.User

/** A member's place among the experts. */
interface ExpertRanking {
    fun user(): User
    fun score(): Double
    fun ranking(): Int
}

class DTOExpertRanking(private val dto: ExpertRankingDTO, private val user: User) : ExpertRanking {
    override fun user(): User = user
    override fun score(): Double = dto.score()
    override fun ranking(): Int = dto.ranking()
}

/** A member's place by fan count. */
interface FansRanking {
    fun user(): User
    fun fans(): Int
    fun ranking(): Int
}

/**
 * Takes the user first and the DTO second, the reverse order of the other ranking classes.
 */
class DTOFansRanking(private val user: User, private val dto: FansRankingDTO) : FansRanking {
    override fun user(): User = user
    override fun fans(): Int = dto.fans()
    override fun ranking(): Int = dto.ranking()
}

/** A member's place by accepted answers (solutions). */
interface SolutionRanking {
    fun user(): User
    fun solutionCount(): Int
    fun ranking(): Int
}

class DTOSolutionRanking(private val ranking: SolutionRankingDTO, private val user: User) : SolutionRanking {
    override fun user(): User = user
    override fun solutionCount(): Int = ranking.solutionCount()
    override fun ranking(): Int = ranking.ranking()
}

/** A stock's place among the most discussed. */
interface StockRanking {
    fun id(): String
    fun name(): String
    fun score(): Double
    fun ranking(): Int
}

/**
 * Id, score and ranking come from the DTO. The name comes from the caller, so a stock without a
 * known name shows whatever string was passed.
 */
class DTOStockRanking(private val star: StockRankingDTO, private val name: String) : StockRanking {
    override fun id(): String = star.id()
    override fun name(): String = name
    override fun score(): Double = star.score()
    override fun ranking(): Int = star.ranking()
}
