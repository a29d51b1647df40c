/*
 * Builds a paginated view of promoted articles. The repository's raw pagination is passed to
 * DTOPromotedArticlePagination together with the user, commodity, official-user and space
 * repositories and the GetSpace use case. No enrichment of articles happens in this class.
 */
package com.privovio.forum.core.articles

import com.privovio.forum.core.articles.entities.PromotedArticle
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.pagination.articles.DTOPromotedArticlePagination
import com.privovio.forum.core.repositories.articles.ArticleRepository
import com.privovio.forum.core.repositories.commodities.CommodityRepository
import com.privovio.forum.core.repositories.officials.OfficialUserRepository
import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.spaces.GetSpace

class GetPromotedArticles(
    private val articleRepository: ArticleRepository,
    private val userRepository: UserRepository,
    private val commodityRepository: CommodityRepository,
    private val officialUserRepo: OfficialUserRepository,
    private val spaceRepo: SpaceRepository,
    private val getSpace: GetSpace
) {
    /**
     * Returns the wrapper directly with no Result, so this method adds no error handling around
     * the repository call.
     */
    suspend fun execute(): Pagination<PromotedArticle> {
        val rawPagination = articleRepository.getPromotedArticles()
        return DTOPromotedArticlePagination(rawPagination, userRepository, commodityRepository, officialUserRepo, spaceRepo, getSpace)
    }
}
