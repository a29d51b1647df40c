/*
 * Pages through one board's articles using a weight cursor returned by ForumOceanWeb. Each call
 * sends the current requestWeight, stores the server's next weight and hasNext flag, and converts
 * each article with the setting and commodity repository. Once hasNext is false, later calls
 * return empty lists without a request.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.articles.asBackend2ArticleV2DTO
import com.privovio.forum.core.repositories.articles.dto.ArticleDTO
import com.privovio.forum.core.repositories.commodities.CommodityRepository

class DTOBoardArticlePagination(
    private val setting: Setting,
    private val web: ForumOceanWeb,
    private val commodityRepo: CommodityRepository,
    private val boardId: Long,
    private val oldToNew: Boolean = false,
    private var requestWeight: Long? = null,
    private val pageSize: Int = 20,
) : Pagination<ArticleDTO> {

    private var hasNext = true

    override suspend fun next(): Result<List<ArticleDTO>> {
        if (!hasNext) {
            return Result.success(emptyList())
        }
        // In old-to-new order the fetch count is sent negated, so a pageSize of 20 sends -20.
        val realPageSize = if (oldToNew) {
            -1 * pageSize
        } else {
            pageSize
        }
        val response = web.getBoardArticles(
            boardId = boardId,
            startWeight = requestWeight,
            fetch = realPageSize
        )

        return if (response.isSuccess) {
            runCatching {
                val data = response.getOrThrow()
                // A missing hasNext counts as false, which ends paging.
                this.hasNext = data.hasNext ?: false
                val nextStartWeight = data.nextStartWeight
                // Without a next start weight the page's articles are still returned and the
                // cursor is left unchanged.
                if (nextStartWeight != null) {
                    requestWeight = nextStartWeight
                }
                // The cursor and hasNext are already updated at this point, so a conversion error
                // caught below still moves the state forward.
                data.articles.orEmpty().map { backend2Dto ->
                    backend2Dto.asBackend2ArticleV2DTO(setting, commodityRepo)
                }.let { Result.success(it) }
            }.getOrElse { Result.failure(it) }
        } else {
            // A failed request leaves the cursor untouched, so the next call repeats the same
            // request.
            Result.failure(
                response.exceptionOrNull()!!
            )
        }
    }
}
