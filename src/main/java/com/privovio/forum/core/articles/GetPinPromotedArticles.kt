/*
 * Loads the pinned promoted articles and turns each into a DTOPromotedArticle carrying its board,
 * space, author and stock names. For every article the steps run in order: a board lookup, then a
 * space lookup using the board's space id, then an author lookup picked by article type, then one
 * name lookup per stock tag. All of these are sequential suspend calls.
 */
package com.privovio.forum.core.articles

import com.privovio.forum.core.articles.entities.Article
import com.privovio.forum.core.articles.entities.DTOBoard
import com.privovio.forum.core.articles.entities.DTOPromotedArticle
import com.privovio.forum.core.articles.entities.PromotedArticle
import com.privovio.forum.core.officials.GetOfficialByIds
import com.privovio.forum.core.users.entities.OfficialUserImpl
import com.privovio.forum.core.repositories.articles.ArticleRepository
import com.privovio.forum.core.repositories.commodities.CommodityRepository
import com.privovio.forum.core.repositories.officials.OfficialUserRepository
import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.DummyUser
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.spaces.GetSpace

class GetPinPromotedArticles(
    private val userRepo: UserRepository,
    private val officialUserRepo: OfficialUserRepository,
    private val articleRepository: ArticleRepository,
    private val commodityRepo: CommodityRepository,
    private val spaceRepo: SpaceRepository,
    private val getSpace: GetSpace
) {

    /**
     * A repository failure is returned unchanged. After that, any getOrThrow on the board or space
     * lookup makes the whole list fail, so one bad board fails every article. Author and
     * stock-name failures are absorbed instead.
     */
    suspend fun execute(): Result<List<PromotedArticle>> {
        val promotedArticles = articleRepository.getPinPromotedArticles()
        return if (promotedArticles.isFailure) {
            return Result.failure(promotedArticles.exceptionOrNull()!!)
        } else {
            runCatching {
                // 取得看板內容
                promotedArticles.getOrThrow().map { promoteArticle ->
                    val boardDTO = spaceRepo.getBoard(promoteArticle.article().spaceContent().boardId()).getOrThrow()

                    // 取得 Space
                    val spaceWithBoard = getSpace.execute(boardDTO.spaceId()).getOrThrow()

                    // 取得作者資訊
                    val user = if (promoteArticle.article().type() != Article.Type.NEWS && promoteArticle.article().type() != Article.Type.SIGNAL) {
                        // Articles that are neither NEWS nor SIGNAL take their author from the
                        // regular user repository. A failed or empty lookup falls back to
                        // DummyUser rather than failing the list.
                        val multiUserResult = GetUsers(userRepo).execute(listOf(promoteArticle.article().authorId()))
                        multiUserResult.getOrNull()?.firstOrNull() ?: DummyUser()
                    } else {
                        // NEWS and SIGNAL articles take their author from the official-user
                        // repository, with the first match wrapped in OfficialUserImpl and
                        // DummyUser used when nothing comes back.
                        val officialUserResult =
                            GetOfficialByIds(officialUserRepo).execute(listOf(promoteArticle.article().authorId()))
                        officialUserResult.getOrNull()?.map { OfficialUserImpl(it) }?.firstOrNull() ?: DummyUser()
                    }
                    // Tags whose name lookup fails are dropped by mapNotNull, so the map can hold
                    // fewer entries than the article has tags. If two tags share an id, toMap
                    // keeps the later name.
                    val stockTagMap = promoteArticle.article().stockTags().mapNotNull {
                        val result = commodityRepo.getNameByStockId(it.id())
                        result.getOrNull()?.let { name -> it.id() to name }
                    }.toMap()
                    DTOPromotedArticle(
                        promotedArticle = promoteArticle,
                        user = user,
                        stockNameMap = stockTagMap,
                        space = spaceWithBoard.space(),
                        board = DTOBoard(boardDTO, spaceWithBoard.space())
                    )
                }
            }
        }
    }


}
