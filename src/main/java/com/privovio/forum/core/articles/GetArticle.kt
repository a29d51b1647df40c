/*
 * Builds a full article from a stored one by loading its board, the space that board belongs to,
 * its author and the names of its tagged stocks, then wrapping them all in ArticleImpl. Board and
 * space lookups must succeed, while author and stock-name lookups fall back without failing the
 * call.
 */
package com.privovio.forum.core.articles

import com.privovio.forum.core.articles.entities.Article
import com.privovio.forum.core.articles.entities.ArticleImpl
import com.privovio.forum.core.articles.entities.DTOBoard
import com.privovio.forum.core.officials.GetOfficialByIds
import com.privovio.forum.core.repositories.articles.ArticleRepository
import com.privovio.forum.core.repositories.commodities.CommodityRepository
import com.privovio.forum.core.repositories.officials.OfficialUserRepository
import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.spaces.GetSpace
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.DummyUser
import com.privovio.forum.core.users.entities.OfficialUserImpl

class GetArticle(
    private val userRepo: UserRepository,
    private val officialUserRepo: OfficialUserRepository,
    private val repo: ArticleRepository,
    private val commodityRepo: CommodityRepository,
    private val spaceRepo: SpaceRepository,
    private val getSpace: GetSpace
) {

    /**
     * mapCatching turns any getOrThrow failure inside the block into a failed Result, so a missing
     * board or space fails the whole call.
     */
    suspend fun execute(id: Long): Result<Article> = repo.getSingleArticle(id).mapCatching { dtoArticle ->

        // 找到文章的板塊
        val dtoBoard = spaceRepo.getBoard(
            boardId = dtoArticle.spaceContent().boardId()
        ).getOrThrow()

        // 找到板塊所在的空間
        val spaceWithBoard = getSpace.execute(
            dtoBoard.spaceId()
        ).getOrThrow()

        // NEWS and SIGNAL authors are resolved through official users; every other type goes
        // through member lookup.
        val user = when (dtoArticle.type()) {
            Article.Type.NEWS,
            Article.Type.SIGNAL -> GetOfficialByIds(officialUserRepo).execute(
                ids = listOf(dtoArticle.authorId())
            ).map {
                // Only the first match is kept; an empty list gives null, which becomes DummyUser
                // below.
                it.map { official -> OfficialUserImpl(official) }.firstOrNull()
            }.map {
                it ?: DummyUser()
            }.getOrDefault(
                defaultValue = DummyUser()
            )

            else -> GetUsers(userRepo).execute(
                memberIds = listOf(dtoArticle.authorId())
            ).map { users ->
                users.firstOrNull()
            }.map {
                // A failed lookup Result also yields DummyUser through getOrDefault, so author
                // problems do not fail the article.
                it ?: DummyUser()
            }.getOrDefault(
                defaultValue = DummyUser()
            )
        }

        // 用 stock id 找 stock name
        val stockWithName = dtoArticle.stockTags().mapNotNull { dtoStock ->
            commodityRepo.getNameByStockId(stockId = dtoStock.id())
                .getOrNull()
                ?.let { dtoStock.id() to it }
        }.toMap()

        // Stocks whose name lookup failed are absent from stockWithName, and a repeated stock id
        // keeps the last name found. The same space object feeds both the article and its board.
        ArticleImpl(
            article = dtoArticle,
            user = user,
            stockWithName = stockWithName,
            space = spaceWithBoard.space(),
            board = DTOBoard(
                dto = dtoBoard,
                space = spaceWithBoard.space()
            )
        )
    }
}
