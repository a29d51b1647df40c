/*
 * Turns each page of promoted-article records from the wrapped pagination into display-ready
 * promoted articles. A call to next() fetches one page, then loads every author in two batches:
 * ordinary users, and official accounts for news and signal items. It then resolves each item's
 * board, space and stock names one at a time. A failed source page, or any exception thrown while
 * building the page, comes back as a failed Result instead of being thrown.
 */
package com.privovio.forum.core.pagination.articles

import com.privovio.forum.core.articles.entities.Article
import com.privovio.forum.core.articles.entities.DTOBoard
import com.privovio.forum.core.articles.entities.DTOPromotedArticle
import com.privovio.forum.core.articles.entities.PromotedArticle
import com.privovio.forum.core.officials.GetOfficialByIds
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.articles.dto.promoted.PromotedArticleDTO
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

class DTOPromotedArticlePagination(
    private val original: Pagination<PromotedArticleDTO>,
    private val userRepo: UserRepository,
    private val commodityRepo: CommodityRepository,
    private val officialUserRepo: OfficialUserRepository,
    private val spaceRepo: SpaceRepository,
    private val getSpace: GetSpace
) : Pagination<PromotedArticle> {

    override suspend fun next(): Result<List<PromotedArticle>> {
        val data = original.next()
        // A failed Result always carries an exception, so the non-null assertion holds here.
        if (data.isFailure) return Result.failure(data.exceptionOrNull()!!)
        return try {
            val originList = data.getOrThrow()
            // Authors with id -1 are only left out of the batch lookups; those items are still
            // mapped below and fall back to DummyUser.
            val articles = originList.filterNot { it.article().authorId() == -1L }
            val userIds = articles.filterNot {
                when (it.article().type()) {
                    Article.Type.NEWS, Article.Type.SIGNAL -> true
                    else -> false
                }
            }.map { it.article().authorId() }
            // A failed user lookup becomes an empty map, so the page still succeeds and every
            // affected author becomes DummyUser.
            val queryUserResult = GetUsers(userRepo).execute(userIds).getOrNull()
            val users = queryUserResult?.associateBy { it.id() } ?: mapOf()
            // News and signal articles are written by official accounts
            val officialGetUserIds = articles
                .filter {
                    when (it.article().type()) {
                        Article.Type.NEWS, Article.Type.SIGNAL -> true
                        else -> false
                    }
                }
                .map { it.article().authorId() }

            val officialResult =
                GetOfficialByIds(officialUserRepo).execute(officialGetUserIds).getOrNull()
            // Official accounts are keyed by id and wrapped so they can stand in as User values in
            // the author choice below.
            val officials = officialResult?.associateBy { it.id() }?.mapValues { OfficialUserImpl(it.value) } ?: mapOf()

            val result = originList.map { cur ->
                val article = cur.article()
                // Board and space are fetched once per item, and getOrThrow means a single missing
                // board or space fails the whole page through the catch below.
                val board = spaceRepo.getBoard(cur.article().spaceContent().boardId())
                    .getOrThrow()
                val spaceWithBoard = getSpace.execute(board.spaceId()).getOrThrow()
                // An anonymous question always shows the fixed anonymous user, whatever its
                // authorId. Other types use the batch maps, with DummyUser when the id is absent.
                val author: User = when (article.type()) {
                    Article.Type.NEWS, Article.Type.SIGNAL -> {
                        officials[article.authorId()] ?: DummyUser()
                    }
                    Article.Type.QUESTION -> {
                        if (article.questionContent().isAnonymous()) ConstUser(
                            nickName = "匿名",
                            avatarImageUrl = "https://cdn.example/image/follow/anonymous.png"
                        )
                        else {
                            users[article.authorId()] ?: DummyUser()
                        }
                    }
                    else -> {
                        users[article.authorId()] ?: DummyUser()
                    }
                }
                val commodities = article.stockTags()
                    .map {
                        // Tags whose name lookup fails or gives null are dropped. For example,
                        // tags 1 and 2 where only 2 fails give a map holding 1 alone.
                        val commodityName = commodityRepo.getNameByStockId(it.id()).getOrNull()
                        it.id() to commodityName
                    }
                    .filter { it.second != null }
                    .map {
                        it.first to it.second!!
                    }
                    .toMap()
                // The board is built with the same space object as the space field, so both always
                // describe one space.
                DTOPromotedArticle(
                    promotedArticle = cur,
                    user = author,
                    stockNameMap = commodities,
                    space = spaceWithBoard.space(),
                    board = DTOBoard(board, spaceWithBoard.space())
                )
            }

            Result.success(result)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
