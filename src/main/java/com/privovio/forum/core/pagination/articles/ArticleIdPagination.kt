/*
 * Pages through a fixed list of article ids, loading each id's article and returning at most
 * pageSize per call; poppedCounter counts the ids already consumed, and an empty list means all
 * were used.
 */
package com.privovio.forum.core.pagination.articles

import com.privovio.forum.core.articles.GetArticle
import com.privovio.forum.core.articles.entities.Article
import com.privovio.forum.core.pagination.Pagination

class ArticleIdPagination(
    private val getArticle: GetArticle,
    private val ids: List<Long>,
    private val pageSize: Int = 5,
) : Pagination<Article> {
    private var poppedCounter = 0

    override suspend fun next(): Result<List<Article>> = runCatching {
        if (poppedCounter >= ids.size) {
            return@runCatching emptyList()
        }

        val start = poppedCounter
        // Clamps the end to ids.size: with 12 ids, pageSize 5 and a counter of 10, this takes
        // subList(10, 12).
        val end = (poppedCounter + pageSize).let { if (it >= ids.size) ids.size else it }

        // 取不到的文章直接略過
        val result = ids.subList(start, end)
            .mapNotNull { id ->
                getArticle.execute(id).getOrNull()
            }

        poppedCounter = end

        result
    }
}
