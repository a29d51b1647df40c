/*
 * Declares read-only ranking queries for experts, fans, solution authors and stocks. Each answers
 * a Result wrapping a list of small DTOs that pair an id with its measure and a ranking position.
 */
package com.privovio.forum.core.repositories.ranks

/** Rankings of members (experts, fans, solutions) and of stocks. */
interface RankRepository {
    /** The top [fetchCount] experts. */
    suspend fun getUserRankings(fetchCount: Int): Result<List<ExpertRankingDTO>>
    suspend fun getFanRankings(fetchCount: Int): Result<List<FansRankingDTO>>
    /**
     * Overloads the count-based query with a list of member ids, as getSolutionRankings also does.
     */
    suspend fun getFanRankings(memberIds: List<Long>): Result<List<FansRankingDTO>>
    suspend fun getSolutionRankings(fetchCount: Int): Result<List<SolutionRankingDTO>>
    suspend fun getSolutionRankings(memberIds: List<Long>): Result<List<SolutionRankingDTO>>
    suspend fun getStockRankings(fetchCount: Int): Result<List<StockRankingDTO>>
    suspend fun getUSStockRankings(fetchCount: Int): Result<List<StockRankingDTO>>
}

interface ExpertRankingDTO {
    fun userId(): Long
    fun score(): Double
    fun ranking(): Int
}

interface FansRankingDTO {
    fun userId(): Long
    fun fans(): Int
    fun ranking(): Int
}

interface SolutionRankingDTO {
    fun userId(): Long
    fun solutionCount(): Int
    fun ranking(): Int
}

/**
 * Stocks, unlike members, are keyed by a String id.
 */
interface StockRankingDTO {
    /** The stock id (commodity key). */
    fun id(): String
    fun score(): Double
    fun ranking(): Int
}
