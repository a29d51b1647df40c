/*
 * Pages through articles from several channels, using the weight of the last article on each page
 * as the cursor for the next request. next() calls fetch(), checks the result for an end of data,
 * then filters and wraps the articles as ArticleDTOs. The cursor, the end flag and the previous
 * page's ids are state shared across calls, so calls to next() must not overlap.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.backend2.forumocean.service.api.channel.channelname.ConstChannelNameBuilder
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.ArticleResponseBody
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.articles.getPreloadTagMarkets
import com.privovio.forum.core.repositories.articles.dto.ArticleDTO
import com.privovio.forum.core.repositories.articles.dto.Backend2ArticleDTO
import com.privovio.forum.core.repositories.commodities.CommodityRepository

class WeightArticlePagination(
    private val commodityRepo: CommodityRepository,
    private val setting: Setting,
    private val forumOceanWeb: ForumOceanWeb,
    private val channelNames: List<String>,
    private val pageSize: Int = 10
) : Pagination<ArticleDTO> {
    private var reachEnd: Boolean = false
    /**
     * Long.MAX_VALUE means no page has been loaded yet, so fetch requests the first page without a
     * weight.
     */
    private var weight: Long = Long.MAX_VALUE
    /**
     * Holds the ids of the latest page, so that a repeated response can be detected.
     */
    private var lastPageArticles: HashSet<Long> = hashSetOf()

    override suspend fun next(): Result<List<ArticleDTO>> {
        // Once the end is reached, every later call succeeds with an empty list and makes no
        // request.
        if (reachEnd) return Result.success(emptyList())
        return fetch().fold(
            onSuccess = {
                runCatching {
                    val fetchedArticles = it

                    val idList = fetchedArticles.mapNotNull { it.id }
                    // An empty page or a page already seen means there is nothing more to load
                    val reachEnd =
                        lastPageArticles.containsAll(idList) || fetchedArticles.isEmpty()
                    if (reachEnd) {
                        this.reachEnd = true
                        emptyList()
                    } else {
                        lastPageArticles.clear()
                        lastPageArticles.addAll(idList)

                        // For example, a last weight of 1200 makes the next fetch pass 1200. A
                        // missing weight gives 0.
                        weight = fetchedArticles.lastOrNull()?.weight ?: 0
                        // Filtering comes after the cursor and id updates, so skipped articles
                        // still advance paging, and a page can return fewer than pageSize items.
                        fetchedArticles.filter {
                            it.articleContent?.articleState == null
                        }.map {
                            Backend2ArticleDTO(
                                setting,
                                it,
                                it.articleContent?.commodityTags?.getPreloadTagMarkets(commodityRepo) ?: emptyMap()
                            )
                        }
                    }
                }
            },
            onFailure = {
                Result.failure(it)
            }
        )
    }

    private suspend fun fetch(): Result<List<ArticleResponseBody.UnknownArticleResponseBody>> {
        val channelsNameBuilder = channelNames.map { channelsName ->
            ConstChannelNameBuilder(
               channelsName,
            )
        }
        return if (weight != Long.MAX_VALUE) {
            forumOceanWeb.getChannelsArticleByWeight(channelsNameBuilder, weight, pageSize)
        } else {
            forumOceanWeb.getChannelsArticleByWeight(channelsNameBuilder, pageSize)
        }
    }


}
