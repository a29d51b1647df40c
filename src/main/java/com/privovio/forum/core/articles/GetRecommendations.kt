/*
 * Fetches the recommended articles from the article repository and returns them wrapped in a
 * DTOArticlePagination, together with the user, commodity, space and official-user repositories
 * and GetSpace.
 */
package com.privovio.forum.core.articles

import com.privovio.forum.core.articles.entities.Article
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.pagination.articles.DTOArticlePagination
import com.privovio.forum.core.repositories.articles.ArticleRepository
import com.privovio.forum.core.repositories.commodities.CommodityRepository
import com.privovio.forum.core.repositories.officials.OfficialUserRepository
import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.spaces.GetSpace

class GetRecommendations(
    private val articleRepository: ArticleRepository,
    private val userRepository: UserRepository,
    private val commodityRepository: CommodityRepository,
    private val officialUserRepo: OfficialUserRepository,
    private val spaceRepo: SpaceRepository,
    private val getSpace: GetSpace,
) {

    suspend fun execute(): Pagination<Article> {
        // getRecommendation takes no arguments, so this use case cannot choose which articles are
        // recommended.
        val pagination = articleRepository.getRecommendation()
        // Only articleRepository is called directly here; the other five dependencies are handed
        // to the wrapper unchanged.
        return DTOArticlePagination(
            original = pagination,
            userRepo = userRepository,
            commodityRepo = commodityRepository,
            spaceRepo = spaceRepo,
            officialUserRepo = officialUserRepo,
            getSpace = getSpace
        )
    }
}
