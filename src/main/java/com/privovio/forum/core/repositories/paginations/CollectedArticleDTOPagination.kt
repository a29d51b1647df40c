/*
 * Passes pages from the wrapped pagination through unchanged, except in one case. When any channel
 * name contains "collection" (ignoring case), the first successful page is merged with locally
 * collected articles. Locally collected ids missing from that page are looked up in the article
 * cache and placed ahead of the fetched dtos. Only entries whose isCollected() is true are kept.
 * The firstPageFetched flag limits this merge to one page per instance.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.articles.ArticleCache
import com.privovio.forum.core.repositories.articles.CollectedArticleIdCache
import com.privovio.forum.core.repositories.articles.dto.ArticleDTO

/**
 * 收藏色版統一由此抓取，並且將本地有收藏的文章，回傳資料之後取聯集。
 *
 * @param channelNames 色版名稱
 * @param articleCache 文章快取
 * @param collectedIdCache 收藏文章ID快取
 * @param original 原始撈取分頁
 */
class CollectedArticleDTOPagination(
    private val channelNames: List<String>,
    private val articleCache: ArticleCache,
    private val collectedIdCache: CollectedArticleIdCache,
    private val original: Pagination<ArticleDTO>
) : Pagination<ArticleDTO> {

    /**
     * This is set only inside mapCatching, so a failed first call leaves the merge pending for the
     * next call.
     */
    private var firstPageFetched = false

    override suspend fun next(): Result<List<ArticleDTO>> {
        return original.next()
            .mapCatching { dtoList ->
                val shouldFetchLocalCollectedArticles = channelNames.any {
                    it.contains(other = "collection", ignoreCase = true)
                } && !firstPageFetched
                if (shouldFetchLocalCollectedArticles) {
                    firstPageFetched = true
                    val fetchedIds = dtoList.map {
                        it.id()
                    }.toSet()
                    val localCollectedIds = collectedIdCache.getLocalCollected()
                    // Dropping ids already present in the page avoids duplicates. For example,
                    // local ids {1,2,3} and fetched ids {2,5} leave 1 and 3.
                    val localCollectedWithoutFetched = localCollectedIds.filter {
                        it !in fetchedIds
                    }

                    // Ids with no cached article are skipped by mapNotNull.
                    val localCollectedDtoList = localCollectedWithoutFetched.mapNotNull {
                        articleCache.get(articleId = it)
                    }
                    (localCollectedDtoList + dtoList).filter { dto ->
                        dto.isCollected()
                    }
                } else {
                    dtoList
                }
            }
    }
}
