/*
 * Fetches a board's articles from the article repository as a pagination and wraps it twice before
 * returning it. The first wrapper, DTOArticlePagination, is given the user, commodity,
 * official-user and space repositories plus GetSpace; the second, NoneStatePagination, wraps that
 * and is what callers receive. No errors are caught here, so anything the repository or either
 * constructor throws reaches the caller.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.articles.entities.Article
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.pagination.articles.DTOArticlePagination
import com.privovio.forum.core.pagination.articles.NoneStatePagination
import com.privovio.forum.core.repositories.articles.ArticleRepository
import com.privovio.forum.core.repositories.commodities.CommodityRepository
import com.privovio.forum.core.repositories.officials.OfficialUserRepository
import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.repositories.users.UserRepository

class GetBoardArticles(
    private val articleRepo: ArticleRepository,
    private val userRepo: UserRepository,
    private val commodityRepo: CommodityRepository,
    private val spaceRepo: SpaceRepository,
    private val officialUserRepo: OfficialUserRepository,
    private val getSpace: GetSpace
) {

    suspend fun execute(
        boardId: Long,
        oldToNew: Boolean,
        startWeight: Long? = null
    ): Pagination<Article> {
        // oldToNew and startWeight pass through unchanged, so the repository decides ordering and
        // the starting point; startWeight defaults to null when no start is given.
        return articleRepo.getBoardArticles(
            boardId = boardId,
            oldToNew = oldToNew,
            startWeight = startWeight
        )
            .let {
                DTOArticlePagination(
                    original = it,
                    userRepo = userRepo,
                    commodityRepo = commodityRepo,
                    officialUserRepo = officialUserRepo,
                    spaceRepo = spaceRepo,
                    getSpace = getSpace
                )
            }.let {
                NoneStatePagination(it)
            }
    }
}
