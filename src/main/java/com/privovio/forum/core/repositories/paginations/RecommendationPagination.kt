/*
 * Loads recommended articles page by page using an offset. Each next() requests pageSize items
 * from the fetched offset. It then stores the server's nextOffset and hasNext as the new cursor
 * and end flag, and turns each article plus its preloaded commodity tag markets into a
 * Backend2ArticleV2DTO.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.articles.dto.ArticleDTO
import com.privovio.forum.core.repositories.articles.dto.Backend2ArticleV2DTO
import com.privovio.forum.core.repositories.articles.getPreloadTagMarkets
import com.privovio.forum.core.repositories.commodities.CommodityRepository

/**
 * 推薦文章的分頁
 *
 * @property setting Setting
 * @property forumOceanWeb ForumOceanWeb
 * @property commodityRepo CommodityRepository
 * @property pageSize Int
 * @property fetched Int
 * @property reachEnd Boolean
 */
class RecommendationPagination(
    private val setting: Setting,
    private val forumOceanWeb: ForumOceanWeb,
    private val commodityRepo: CommodityRepository,
    private val pageSize: Int = 10
) : Pagination<ArticleDTO> {

    /**
     * Offset for the next request. It is taken from the server's nextOffset rather than counted
     * locally: it starts at 0, then becomes whatever the first response reports.
     */
    private var fetched = 0

    private var reachEnd: Boolean = false

    override suspend fun next(): Result<List<ArticleDTO>> {
        // Once the end has been reached, no further request is made.
        if (reachEnd) return Result.success(emptyList())

        // A failed request leaves fetched and reachEnd unchanged, so calling again repeats the
        // same offset.
        return forumOceanWeb.getRecommendation(fetched, pageSize)
            .mapCatching {response->
                fetched = response.nextOffset
                reachEnd = !response.hasNext

                // Articles that lack content or commodity tags get an empty tag list.
                response.articles.map { article ->
                    val tags = article.articleContent
                        ?.commodityTags
                        ?.getPreloadTagMarkets(commodityRepo)
                        .orEmpty()
                    Backend2ArticleV2DTO(setting, article, tags)
                }
            }
    }
}
