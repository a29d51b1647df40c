/*
 * Converts each page from a wrapped source of article DTOs into Article entities. Each next() call
 * pulls one page from that source and resolves authors in two batch lookups: official users for
 * NEWS and SIGNAL articles, regular users for the rest. It then fetches the board, the space and
 * the stock tag names for each article one at a time. A source failure is passed on unchanged, and
 * any exception raised while building fails the whole page. A failed author lookup only empties
 * its map, so those authors become DummyUser.
 */
package com.privovio.forum.core.pagination.articles

import com.privovio.forum.core.articles.entities.Article
import com.privovio.forum.core.articles.entities.ArticleImpl
import com.privovio.forum.core.articles.entities.DTOBoard
import com.privovio.forum.core.officials.GetOfficialByIds
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.articles.dto.ArticleDTO
import com.privovio.forum.core.repositories.commodities.CommodityRepository
import com.privovio.forum.core.repositories.officials.OfficialUserRepository
import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.spaces.GetSpace
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.ConstUser
import com.privovio.forum.core.users.entities.DummyUser
import com.privovio.forum.core.users.entities.OfficialUserImpl
import com.privovio.forum.core.users.entities.User

/**
 * 將 [original] 所回傳的 [ArticleDTO] 轉換成實體的 [Article] 的 [Pagination]
 *
 * @param original 原始的 [ArticleDTO] 來源
 * @param userRepo 取得使用者相關資訊的來源
 * @param commodityRepo 股票標籤相關的來源
 */
class DTOArticlePagination(
    private val original: Pagination<ArticleDTO>,
    private val userRepo: UserRepository,
    private val commodityRepo: CommodityRepository,
    private val officialUserRepo: OfficialUserRepository,
    private val spaceRepo: SpaceRepository,
    private val getSpace: GetSpace
) : Pagination<Article> {
    /**
     * Holds no position of its own; each call advances the wrapped source by one page.
     */
    override suspend fun next(): Result<List<Article>> {
        val articleDTOsResult = original.next()
        return when {
            articleDTOsResult.isFailure -> {
                val error = articleDTOsResult.exceptionOrNull()
                // isFailure was checked above, so exceptionOrNull is non-null here and the !! does
                // not throw.
                Result.failure(error!!)
            }
            else -> {
                try {
                    val articleDTOs = articleDTOsResult.getOrThrow()
                    // The -1 authors are left out only of the lookup batches; their articles are
                    // still built below and fall back to DummyUser unless they are anonymous
                    // questions.
                    val validUserIds = articleDTOs.filter { it.authorId() != -1L }

                    //  將所有的 Article DTO 資料中需要的 userId 取出, 再 call api 詢問 userInfo
                    val userMap = getUserMap(validUserIds)
                    val officialUserMap = getOfficialUserMap(validUserIds)

                    val articles = ArrayList<Article>(articleDTOs.size)
                    articleDTOs.forEach { dto ->
                        val boardDto = spaceRepo.getBoard(dto.spaceContent().boardId()).getOrThrow()
                        val spaceWithBoard = getSpace.execute(boardDto.spaceId()).getOrThrow()
                        val space = spaceWithBoard.space()
                        // NEWS and SIGNAL authors are read from the official map, and the other
                        // types from the user map, matching the filters in the two map builders.
                        val user: User = when (dto.type()) {
                            Article.Type.NORMAL,
                            Article.Type.COLUMN,
                            Article.Type.RESEARCH,
                            Article.Type.GROUP,
                            Article.Type.SHARED,
                            Article.Type.SPACE -> {
                                userMap[dto.authorId()] ?: DummyUser()
                            }
                            Article.Type.SIGNAL,
                            Article.Type.NEWS -> {
                                officialUserMap[dto.authorId()] ?: DummyUser()
                            }
                            Article.Type.QUESTION -> {
                                // An anonymous question gets a fixed placeholder user whatever its
                                // authorId, so the real author is never attached.
                                val anonymous = dto.questionContent().isAnonymous()
                                if (anonymous) {
                                    ConstUser(
                                        nickName = "匿名",
                                        avatarImageUrl = "https://cdn.example/image/follow/anonymous.png"
                                    )
                                } else {
                                    userMap[dto.authorId()] ?: DummyUser()
                                }
                            }
                        }
                        // Tags whose name lookup fails are left out of the map rather than failing
                        // the article.
                        val tagNameMap = getTagNameMap(dto)
                        val board = DTOBoard(boardDto, space)
                        val article = ArticleImpl(dto, user, tagNameMap, space, board)
                        articles.add(article)
                    }
                    Result.success(articles)
                } catch (error: Throwable) {
                    Result.failure(error)
                }
            }
        }
    }

    /**
     * If GetUsers fails, this returns an empty map and every regular author on the page becomes
     * DummyUser; associateBy keeps the last user for a repeated id.
     */
    private suspend fun getUserMap(validUserIds: List<ArticleDTO>): Map<Long, User> {
        return validUserIds
            .filter { it.type() != Article.Type.NEWS && it.type() != Article.Type.SIGNAL }
            .map { it.authorId() }
            .let { GetUsers(userRepo).execute(it).getOrNull() }
            ?.associateBy { it.id() } ?: emptyMap<Long, User>()
    }

    /**
     * Wraps each official in OfficialUserImpl so the values fit Map<Long, User>, and falls back to
     * an empty map on failure.
     */
    private suspend fun getOfficialUserMap(validUserIds: List<ArticleDTO>): Map<Long, User> {
        return validUserIds
            .filter { it.type() == Article.Type.NEWS || it.type() == Article.Type.SIGNAL }
            .map { it.authorId() }
            .let { GetOfficialByIds(officialUserRepo).execute(it).getOrNull() }
            ?.associateBy { it.id() }
            ?.mapValues { OfficialUserImpl(it.value) }
            ?: emptyMap<Long, User>()
    }

    /**
     * For tags A and B where only B's lookup fails, the result is {A to A's name}; a repeated tag
     * id keeps its last pair.
     */
    private suspend fun getTagNameMap(article: ArticleDTO): Map<String, String> {
        return article.stockTags().mapNotNull { stockTag ->
            commodityRepo.getNameByStockId(stockTag.id()).getOrNull()?.let { name ->
                stockTag.id() to name
            }
        }.toMap()
    }
}
