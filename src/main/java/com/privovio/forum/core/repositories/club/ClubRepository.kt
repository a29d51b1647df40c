package com.privovio.forum.core.repositories.club

/** Clubs the server recommends to the member. */
interface ClubRepository {
    suspend fun getRecommendedClubs(): Result<List<RecommendedClubDTO>>
}
