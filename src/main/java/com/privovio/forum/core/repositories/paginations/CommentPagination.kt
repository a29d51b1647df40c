/*
 * Pages through the comments of one article or comment using a cursor index that the server
 * returns with each page. Each request sends the current cursor and a signed fetch count, positive
 * when asc and negative otherwise. Without a cursor, the request sends null when ascending and
 * Long.MAX_VALUE when descending. Once the server reports no further page, later calls return an
 * empty list without making a request.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.comments.dto.Backend2CommentDTO
import com.privovio.forum.core.repositories.comments.dto.CommentDTO

/**
 * 留言分頁
 *
 * @param forumOceanWeb API
 * @param articleOrCommentId 文章或留言ID
 * @param pageSize 頁面大小, default 20
 * @param asc 順向或反向, default false
 */
class CommentPagination(
    private val forumOceanWeb: ForumOceanWeb,
    private val articleOrCommentId: String,
    private val pageSize: Int = 20,
    private val asc: Boolean = false
) : Pagination<CommentDTO> {

    private var nextCommentIndex: Long? = null

    private var reachEnd = false

    override suspend fun next(): Result<List<CommentDTO>> {
        if (reachEnd) return Result.success(listOf())

        val commentingIndex = if (asc) {
            nextCommentIndex
        } else {
            nextCommentIndex ?: Long.MAX_VALUE
        }
        // With pageSize 20 this sends 20 ascending and -20 descending.
        val limit = if (asc) pageSize else -pageSize

        return forumOceanWeb
            .getCommentV2(
                articleId = articleOrCommentId,
                startCommentIndex = commentingIndex,
                fetch = limit
            )
            .mapCatching {
                // Only an explicit false ends paging; a null hasNext leaves reachEnd false.
                reachEnd = it.hasNext == false

                // A null cursor here makes the next descending request start again from
                // Long.MAX_VALUE.
                nextCommentIndex = it.nextCommentIndex
                // A null comments field yields an empty page.
                it.comments?.map { dto -> Backend2CommentDTO(commentDTO = dto) } ?: listOf()
            }
    }
}
