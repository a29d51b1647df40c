/*
 * Fetches a page of joined-club articles from the forum service and converts it into a paginatable
 * DTO that keeps the service's next start weight and has-next flag.
 */
package com.privovio.forum.core.repositories.articles

import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.chat.GroupArticlesResponseBody
import com.privovio.forum.core.repositories.articles.dto.ArticleDTO
import com.privovio.forum.core.repositories.commodities.CommodityRepository

class JoinedClubArticlesRepositoryImpl(
    private val setting: Setting,
    private val service: ForumOceanWeb,
    private val commodityRepository: CommodityRepository
) : JoinedClubArticlesRepository {

    override suspend fun getJoinedClubArticles(
        startWeight: Long?,
        articlesNumber: Int?
    ): Result<PaginatableArticleDTO> {
        return service.getJoinedClubArticles(
            startWeight,
            articlesNumber
        ).mapCatching {
            PaginatableArticleDTO(
                nextStartWeight = it.nextStartWeight,
                hasNext = it.hasNext,
                getArticleDTOs(it.articles)
            )
        }
    }

    private suspend fun getArticleDTOs(
        articles: List<GroupArticlesResponseBody>?
    ): List<ArticleDTO> {
        // A null article list in the response becomes an empty list, so such a page still converts
        // successfully.
        return articles?.map {
            it.asBackend2ArticleV2DTO(
                setting,
                commodityRepository
            )
        } ?: emptyList()
    }

}
