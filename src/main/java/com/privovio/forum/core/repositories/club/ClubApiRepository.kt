/*
 * Fetches the recommended clubs from the ForumOcean web service, turns each response entry into a
 * RecommendedClubDTO, then passes the Result through backend2ExceptionParsed.
 */
package com.privovio.forum.core.repositories.club

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.repositories.backend2ExceptionParsed

internal class ClubApiRepository(private val service: ForumOceanWeb) : ClubRepository {

    override suspend fun getRecommendedClubs(): Result<List<RecommendedClubDTO>> {
        return service.getRecommendedClubs().mapCatching { response ->
            response.clubs?.map {
                // Missing values get defaults: id -999, both review flags false, strings empty and
                // member count 0; a null clubs list gives an empty list.
                RecommendedClubDTO(
                    id = it.id?.toInt() ?: -999,
                    name = it.name.orEmpty(),
                    needReview = it.needReview ?: false,
                    description = it.description.orEmpty(),
                    underReview = it.underReview ?: false,
                    imgURL = it.imageUrl.orEmpty(),
                    memberCount = it.memberCount ?: 0
                )
            } ?: listOf()
        }.backend2ExceptionParsed()
    }
}
