/*
 * Fetches recommended clubs from ClubRepository and converts each entry into a RecommendClub,
 * passing a repository failure through as the returned Result.
 */
package com.privovio.forum.core.club

import com.privovio.forum.core.repositories.club.ClubRepository

class GetRecommendClubs(private val clubRepository: ClubRepository) {

    suspend fun execute(): Result<List<RecommendClub>> {
        return clubRepository.getRecommendedClubs()
            .mapCatching {
                it.map {
                    RecommendClub(
                        id = it.id,
                        name = it.name,
                        memberCount = it.memberCount,
                        needReview = it.needReview,
                        description = it.description,
                        underReview = it.underReview,
                        imgURL = it.imgURL
                    )
                }
            }
    }
}
