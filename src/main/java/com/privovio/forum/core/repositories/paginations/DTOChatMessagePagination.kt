/*
 * Pages through one board's chat articles and turns each into a Backend2ChatArticleDTO carrying
 * its preloaded commodity tag markets. Each next() call sends the current weight cursor and a
 * signed page size, then stores the server's has-next flag and next start weight before mapping
 * the articles. Each request depends on the cursor left by the previous call, so calls run one
 * after another.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.articles.getPreloadTagMarkets
import com.privovio.forum.core.repositories.articles.dto.Backend2ChatArticleDTO
import com.privovio.forum.core.repositories.articles.dto.ChatArticleDTO
import com.privovio.forum.core.repositories.commodities.CommodityRepository

private const val PAGING_SIZE = 20

/**
 * requestWeight is the cursor sent with each request; it starts as the caller's value, null by
 * default.
 */
internal class DTOChatMessagePagination(
    private val setting: Setting,
    private val web: ForumOceanWeb,
    private val commodityRepo: CommodityRepository,
    private val boardId: Long,
    private val oldToNew: Boolean = false,
    private var requestWeight: Long? = null,
    private val pageSize: Int = PAGING_SIZE
) : Pagination<ChatArticleDTO>, Pagination.HasNextPage {

    private var hasNext: Boolean = true

    override suspend fun next(): Result<List<ChatArticleDTO>> {
        // Once the server reports no further page, later calls return an empty success without
        // making a request.
        if (!hasNext) {
            return Result.success(emptyList())
        }

        // API 呼叫傳入負整數代表由舊到新 fetch，正整數代表由新到舊 fetch
        val nextSize = if (oldToNew) 0 - pageSize else pageSize
        // A failed request leaves hasNext and requestWeight untouched, so the same page can be
        // asked for again.
        return web.getBoardArticles(boardId, requestWeight, nextSize).mapCatching { response ->
            hasNext = response.hasNext ?: false
            // Without a next start weight the page's articles are still returned and the cursor
            // keeps its previous value.
            response.nextStartWeight?.let { requestWeight = it }
            // A missing article list yields an empty page, but hasNext and the cursor have already
            // been updated.
            val articles = response.articles ?: return@mapCatching emptyList()

            // Articles without commodity tags get an empty market map.
            articles.map { article ->
                val commodities = article.articleContent?.commodityTags
                    ?.let { commodities ->
                        commodities.getPreloadTagMarkets(commodityRepo)
                    } ?: emptyMap()

                Backend2ChatArticleDTO(
                    setting = setting,
                    dto = article,
                    markets = commodities
                )
            }
        }
    }

    override fun hasNext(): Boolean {
        return hasNext
    }
}
