/*
 * Loads a board's pinned articles from the space repository and builds an ArticleImpl for each
 * one. For every article it fetches the board, the board's space, the stock names for its tags and
 * its author. A failed board or space lookup fails the whole result, while missing stock names or
 * authors fall back to defaults.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.articles.entities.Article
import com.privovio.forum.core.articles.entities.ArticleImpl
import com.privovio.forum.core.articles.entities.DTOBoard
import com.privovio.forum.core.repositories.commodities.CommodityRepository
import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.DummyUser

/**
 * 取得看板釘選的所有文章
 */
class GetSpaceBoardPinArticles(
    private val spaceRepository: SpaceRepository,
    private val commodityRepo: CommodityRepository,
    private val userRepo: UserRepository,
    private val getSpace: GetSpace
) {
    suspend fun execute(boardId: Long): Result<List<Article>> {
        val result = spaceRepository.getBoardPinArticles(boardId)
        return if (result.isSuccess) {
            // runCatching turns any getOrThrow failure inside the mapping into a failed Result, so
            // one bad article discards the entire list.
            kotlin.runCatching {
                result.getOrThrow().map { articleDto ->
                    val boardDto = spaceRepository.getBoard(articleDto.spaceContent().boardId()).getOrThrow()
                    val spaceWithBoard = getSpace.execute(spaceId = boardDto.spaceId()).getOrThrow()
                    val stockIdToName = articleDto.stockTags().associate { stockTag ->
                        val stockName = commodityRepo.getNameByStockId(stockTag.id()).getOrNull().orEmpty()
                        stockTag.id() to stockName
                    }
                    // If the author cannot be fetched or none is returned, a DummyUser is used
                    // instead.
                    val user = GetUsers(userRepo)
                        .execute(listOf(articleDto.authorId()))
                        .getOrNull()
                        ?.firstOrNull() ?: DummyUser()
                    ArticleImpl(
                        article = articleDto,
                        user = user,
                        stockWithName = stockIdToName,
                        space = spaceWithBoard.space(),
                        board = DTOBoard(
                            dto = boardDto,
                            space = spaceWithBoard.space()
                        )
                    )
                }
            }
        } else {
            // The repository's own exception is passed on unchanged in a new failed Result.
            Result.failure(exception = requireNotNull(result.exceptionOrNull()))
        }
    }
}
