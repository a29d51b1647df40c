/*
 * Loads promoted articles one page at a time. Each next() asks ForumOceanWeb for pageSize items
 * starting at the stored weight cursor. It then saves the response's next cursor and end flag, and
 * wraps each article with its preloaded commodity tag markets into a Backend2PromotedDTO. Each
 * call reads the cursor the previous call stored, so calls rely on running one after another.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.articles.dto.Backend2PromotedDTO
import com.privovio.forum.core.repositories.articles.dto.promoted.PromotedArticleDTO
import com.privovio.forum.core.repositories.articles.getPreloadTagMarkets
import com.privovio.forum.core.repositories.commodities.CommodityRepository

/**
 * 推廣文章的分頁
 *
 * @property setting Setting
 * @property forumOceanWeb ForumOceanWeb
 * @property commodityRepo CommodityRepository
 * @property pageSize Int
 * @property reachEnd Boolean
 * @property startWeight Long
 */
class PromotedArticlePagination(
    private val setting: Setting,
    private val forumOceanWeb: ForumOceanWeb,
    private val commodityRepo: CommodityRepository,
    private val pageSize: Int = 10
) : Pagination<PromotedArticleDTO> {

    /**
     * Set once a response reports no further pages. After that, next() returns an empty success
     * without making a request.
     */
    private var reachEnd: Boolean = false
    /**
     * Weight cursor sent with each request. It starts at 0 for the first page and is then replaced
     * by the server's nextStartWeight.
     */
    private var startWeight: Long = 0L

    override suspend fun next(): Result<List<PromotedArticleDTO>> {
        if (reachEnd) return Result.success(emptyList())

        // A failed request is returned as it is and changes neither field, so the next call asks
        // for the same page again.
        return forumOceanWeb.getPromotedArticles(startWeight, pageSize)
            .mapCatching { response ->
                startWeight = response.nextStartWeight ?: 0L
                // A missing hasNext counts as the end: hasNext = null gives reachEnd = true.
                reachEnd = !(response.hasNext ?: false)
                // The cursor has already moved here, so a response with null articles still
                // advances the paging but yields an empty page.
                val articles = response.articles ?: return@mapCatching emptyList()
                articles.map {
                    // Articles that have no content or no commodity tags get an empty tag list.
                    val tags = it.articleContent?.commodityTags
                        ?.getPreloadTagMarkets(commodityRepo)
                        .orEmpty()
                    Backend2PromotedDTO(
                        setting,
                        it,
                        tags
                    )
                }
            }
    }
}
